/*
 * Writes debug messages to logcat under the tag PelnoLio.
 */
package com.pelnolio.utils.tools;

import android.util.Log;

public class Print {
    public static void log(String msg) {
        Log.d("PelnoLio", msg);
    }
}
