/*
 * Keeps the last Activity passed to setActivity; PelnoLio.onCreate sets it before loading the
 * module.
 */
package com.pelnolio.utils.platform;

import android.app.Activity;

public class ActivityTool {
    private static Activity activity;

    public static void setActivity(Activity current) {
        activity = current;
    }

    public static Activity getActivity() {
        return activity;
    }
}
