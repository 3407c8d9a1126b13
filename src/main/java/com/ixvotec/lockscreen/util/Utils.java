/*
 * Holds the bundled background list that the pager and the chooser share. It also has two helpers
 * that write and read one string in a private SharedPreferences file.
 */
package com.ixvotec.lockscreen.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvotec.lockscreen.R;

public class Utils {

    // The bundled lock-screen backgrounds, in the order the pager shows them.
    public static final int[] images = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4};

    // Each flag lives in the SharedPreferences file named by the first argument.
    public static void SavePreferences(String name, String key, String value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes to disk before it returns, so a read right afterwards sees the value. Its
        // success result is ignored.
        editor.commit();
    }

    // Gives "" for a key never stored.
    public static String LoadPreferences(String name, String key, Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }
}
