/*
 * onCreate registers a screen-off receiver and onDestroy unregisters it. On each screen-off with
 * no call going on, the receiver calls App.lock. showView and removeView attach and detach a
 * single full-screen LockScreenView through WindowManager, and the view's unlock callback goes to
 * App.unlock. Clients bind and reach the instance through ViewServiceBinder.getService.
 */
package com.ixvotec.lockscreen.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.IBinder;
import android.view.WindowManager;

import com.ixvotec.lockscreen.app.App;
import com.ixvotec.lockscreen.interfaces.ScreenUnlockedDeligate;
import com.ixvotec.lockscreen.util.CallStatus;
import com.ixvotec.lockscreen.view.LockScreenView;

/**
 * Shows the lock view over everything when the screen turns off, unless a call is going on.
 */
public class LockerService extends Service {

    /**
     * A local binder: a client in the same process casts the IBinder to this type and calls
     * getService to get the service object itself.
     */
    public class ViewServiceBinder extends Binder {
        public LockerService getService() {
            return LockerService.this;
        }
    }

    final IBinder binder = new ViewServiceBinder();
    /**
     * Non-null exactly while the view is attached to the window manager. It is the guard against
     * adding a second view.
     */
    LockScreenView lockScreenView;

    // ACTION_SCREEN_OFF only reaches a receiver registered at run time.
    final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // App.lock runs only when neither CallStatus check reports a call.
            if (!CallStatus.isOnCall(context) && CallStatus.isCallStateIdle(context)) {
                App.lock();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver lives from onCreate until onDestroy unregisters it.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void showView() {
        // A repeat call while the view is shown does nothing, so repeated screen-off events never
        // stack extra windows.
        if (lockScreenView != null) {
            return;
        }
        lockScreenView = new LockScreenView(this, new ScreenUnlockedDeligate() {
            @Override
            public void screenUnlocked() {
                App.unlock();
            }
        });
        // A system error window shows above the keyguard and still takes touches.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(lockScreenView, params);
    }

    public void removeView() {
        if (lockScreenView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(lockScreenView);
            // Clearing the field lets a later showView add a fresh view.
            lockScreenView = null;
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        // Removing the view here keeps the overlay from outliving the service.
        removeView();
        super.onDestroy();
    }
}
