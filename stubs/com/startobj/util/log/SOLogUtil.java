// Stand-in replacing the outside library com.startobj.util (no registry serves it):
// android.util.Log with a per-call print switch.
package com.startobj.util.log;

import android.util.Log;

public class SOLogUtil {

    public static boolean mDebug = false;

    public static void i(String tag, String msg, boolean print) {
        if (print) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, boolean print) {
        if (print) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, boolean print) {
        if (print) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
