/*
 * Receiver that calls App.lock for each broadcast it gets. That call has effect only after App has
 * received the service binder.
 */
package com.ixvotec.lockscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.lockscreen.app.App;

public class BootReceiver extends BroadcastReceiver {
    /**
     * bootstrap when system boot !
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        App.lock();
    }

}
