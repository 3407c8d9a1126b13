/*
 * Keeps one process-wide KeyguardLock, tagged with the package name. init must run before
 * getInstance, which returns null until then. Later init calls keep the first instance and ignore
 * their context.
 */
package com.ixvotec.lockscreen.util;

import android.app.KeyguardManager;
import android.content.Context;

public class KeyGuardUtil {

    static KeyGuardUtil instance;
    KeyguardManager.KeyguardLock keyguardLock;

    private KeyGuardUtil(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock(context.getPackageName());
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new KeyGuardUtil(context);
        }
    }

    public static KeyGuardUtil getInstance() {
        return instance;
    }

    public void disableKeyGuard() {
        // Acts through the lock made when init first ran.
        keyguardLock.disableKeyguard();
    }
}
