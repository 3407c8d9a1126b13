/*
 * Application subclass that, on startup, binds LockerService with auto-create and calls
 * KeyGuardUtil.init, but only when the saved lock flag is set. The binder arrives in the
 * connection callback and is kept in a static field. The static lock and unlock methods reach the
 * service through that field, so both do nothing until the callback has run. unBind releases the
 * binding and then stops the service.
 */
package com.ixvotec.lockscreen.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixvotec.lockscreen.service.LockerService;
import com.ixvotec.lockscreen.util.KeyGuardUtil;
import com.ixvotec.lockscreen.util.Utils;

public class App extends Application {


    static LockerService.ViewServiceBinder binder;
    ServiceConnection service;

    @Override
    public void onCreate() {
        super.onCreate();

        // The saved flag must equal "isLOCKEDY". Any other value leaves the service unbound, so
        // later lock and unlock calls have no effect.
        if (Utils.LoadPreferences("isLOCKED", "isLOCKED", this).equals("isLOCKEDY")) {
            prepare();
        }


    }
    public void prepare() {

        service = new LockServiceConnection();
        bindLockerService();

        KeyGuardUtil.init(this);
    }


    private void bindLockerService() {
        Intent intent = new Intent(this, LockerService.class);
        bindService(intent, service, Context.BIND_AUTO_CREATE);



    }
    public void unBind() {
        unbindService(service);
        Intent intent = new Intent(this,LockerService.class);
        stopService(intent);

    }
    /**
     * Disables the keyguard before asking the service to show its view. Nothing happens if either
     * the binder or the KeyGuardUtil instance is missing.
     */
    public static void lock() {
        if (binder != null && KeyGuardUtil.getInstance() != null) {

            KeyGuardUtil.getInstance().disableKeyGuard();

            binder.getService().showView();
        }
    }

    public static void unlock() {
        if (binder != null) {
            binder.getService().removeView();
        }
    }

    private class LockServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (LockerService.ViewServiceBinder) service;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    }

}
