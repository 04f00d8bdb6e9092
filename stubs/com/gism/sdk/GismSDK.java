// Stand-in for the UC Gism tracking SDK, which is not rebuilt here:
// logs each call; nothing is sent anywhere.
package com.gism.sdk;

import android.util.Log;

import com.gism.sdk.event.GismEvent;

public class GismSDK {

    private static final String TAG = "GismSDK";

    public static void init(GismConfig config) {
        Log.d(TAG, "init " + config);
    }

    public static void debug() {
        Log.d(TAG, "debug");
    }

    public static void onLaunchApp() {
        Log.d(TAG, "onLaunchApp");
    }

    public static void onExitApp() {
        Log.d(TAG, "onExitApp");
    }

    public static void onEvent(GismEvent event) {
        Log.d(TAG, "onEvent " + event);
    }
}
