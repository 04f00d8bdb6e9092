package com.xf.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;

import dorrotix.XfModule;

/**
 * Static facade between the host activity, the page and the channel module: each onX forwards to
 * the one XfModule, and onAndroidToJs hands a javascript: call to the page through
 * MainActivity.xfJsHandler.
 */
public class XfBridge {
    private static XfModule module;

    public static void getInstance(Activity activity) {
        if (module == null) {
            module = new XfModule();
        }
        module.SetActivity(activity);
    }

    public static void onCreate() { module.onCreate(); }
    public static void onInit() { module.onInit(); }
    public static void onStart() { module.onStart(); }
    public static void onStop() { module.onStop(); }
    public static void onDestroy() { module.onDestroy(); }
    public static void onPause() { module.onPause(); }
    public static void onResume() { module.onResume(); }
    public static void onRestart() { module.onRestart(); }
    public static void onExit() { module.onExit(); }
    public static void onNewIntent(Intent intent) { module.onNewIntent(intent); }
    public static void onConfigurationChanged(Configuration newConfig) { module.onConfigurationChanged(newConfig); }
    public static void onActivityResult(int requestCode, int resultCode, Intent data) { module.onActivityResult(requestCode, resultCode, data); }
    public static void onLogin() { module.onLogin(); }
    public static void onLogout() { module.onLogout(); }
    public static void onPay(String json) { module.onPay(json); }
    public static void onRoleCreate(String json) { module.onRoleCreate(json); }
    public static void onEnterGame(String json) { module.onEnterGame(json); }
    public static void onLevelUp(String json) { module.onLevelUp(json); }
    public static void onExtra(String data) { module.onExtra(data); }

    /** Callable from any thread: the page is loaded on the main thread by the handler. */
    public static void onAndroidToJs(String js) {
        LogUtlis.log("toJs:" + js);
        Message msg = MainActivity.xfJsHandler.obtainMessage(0);
        Bundle data = new Bundle();
        data.putString("data", js);
        msg.setData(data);
        MainActivity.xfJsHandler.sendMessage(msg);
    }
}
