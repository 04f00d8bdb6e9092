/*
 * Writes tracking messages to the Android debug log under the tag "XFTracking".
 */
package com.xf.track.utils;

import android.util.Log;

public class XFTrackingLog {
    public static void log(String msg) {
        Log.d("XFTracking", msg);
    }
}
