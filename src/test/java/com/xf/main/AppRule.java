package com.xf.main;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import standin.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts MainActivity as the host does and reads what the page was sent. */
public class AppRule {
    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    public MainActivity start() {
        SdkServer.start();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The page counts as ready once the web view's last loaded URL is https, waiting up to 8
        // s. waitFor returns quietly on timeout, so a slow start only shows up as a later failed
        // assertion.
        waitFor(() -> pageUrl() != null && pageUrl().startsWith("https://"), 8000);
        return activity;
    }

    public void stop() {
        // controller is still null when start was never called.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Lets real timers and background threads run while the main looper is idled. */
    public static void waitFor(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // Idling before the check lets work posted to the main looper run before done is read.
            shadowOf(Looper.getMainLooper()).idle();
            // Reaching the deadline just returns; callers assert afterwards.
            if (done.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            try {
                // The short sleep gives background threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and is not rethrown.
                return;
            }
        }
    }

    public static void idle() {
        // The condition is never true, so this always runs the full 200 ms, about ten passes of
        // the loop.
        waitFor(() -> false, 200);
    }

    public com.tencent.smtt.sdk.WebView webView() {
        return (com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.tencent_webview);
    }

    /** The last URL or javascript: call loaded into the page. */
    public String pageUrl() {
        // The Tencent web view wraps an android.webkit.WebView. The shadow of that inner view
        // records the last loadUrl, javascript: calls included.
        View inner = webView().getView();
        return shadowOf((android.webkit.WebView) inner).getLastLoadedUrl();
    }

}
