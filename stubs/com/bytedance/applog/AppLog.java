// Stand-in for the ByteDance AppLog tracking SDK, which is not rebuilt here:
// logs each call (through the config's logger once one is set); nothing is sent anywhere.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AppLog {

    private static InitConfig sConfig;

    public static void init(Context context, InitConfig config) {
        sConfig = config;
        log("init " + context.getPackageName() + ": " + config);
    }

    public static void onResume(Activity activity) {
        log("onResume " + activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        log("onPause " + activity.getClass().getName());
    }

    static void log(String msg) {
        if (sConfig != null && sConfig.mLogger != null) {
            sConfig.mLogger.log("AppLog " + msg, null);
        } else {
            Log.d("AppLog", msg);
        }
    }
}
