/*
 * Writes messages to the Android debug log under the tag "XF".
 */
package com.xf.main;

import android.util.Log;

public class LogUtlis {
    public static void log(String msg) {
        Log.d("XF", msg);
    }
}
