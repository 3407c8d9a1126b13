package com.ixvotec.lockscreen.util;

import android.content.Context;
import android.os.Vibrator;

public class Vibration {
    public static void vibrate(Context context) {

        // A single fixed-length buzz, used as feedback when an unlock attempt is rejected.
        long milliseconds = 300;

        //Get instance of Vibrator from current Context
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

//Vibrate for 300 milliseconds
        v.vibrate(milliseconds);
    }
}
