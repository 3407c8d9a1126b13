/*
 * Static helpers for call state. isOnCall checks whether AudioManager is in in-call mode, and
 * isCallStateIdle checks whether TelephonyManager reports no ringing or active call.
 */
package com.ixvotec.lockscreen.util;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

public class CallStatus {
    public static boolean isOnCall(Context mContext) {
        AudioManager manager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (manager.getMode() == AudioManager.MODE_IN_CALL)
            return true;
        else
            return false;
    }

    public static boolean isCallStateIdle(Context mContext) {
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            return true;
        } else {
            return false;
        }
    }
}
