/*
 * Checks the activity that hosts the game page: the start URL and its query, hiding the splash
 * when the page asks, routing links by host, passing pause and resume to the page as javascript:
 * URLs, clearing caches and cookies, and returning a chosen file to the page. AppRule.pageUrl()
 * gives the last URL the web view was told to load, and most checks read it.
 */
package com.xf.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;

import com.tencent.smtt.sdk.ValueCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WebkitShadows.Icons.class, WebkitShadows.Locations.class})
public class ShellTest {
    private final AppRule app = new AppRule();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void startLoadsTheGamePageWithItsParameters() {
        app.start();
        // \w+ stands for any device id and \d+ for any time value, so a URL ending in
        // "deviceId=ab12&time=123" matches.
        assertTrue(app.pageUrl(), app.pageUrl().matches(
                "https://game-cdn\\.example/index\\.html\\?packageid=1001&channelId=xipu&deviceId=\\w+&time=\\d+"));
        assertEquals(View.VISIBLE, app.webView().getVisibility());
    }

    @Test
    public void pageHidesTheSplash() {
        MainActivity activity = app.start();
        assertEquals(View.VISIBLE, activity.splash.getVisibility());
        new JavaScriptFunction(activity).HideSplash();
        AppRule.idle();
        assertEquals(View.GONE, activity.splash.getVisibility());
    }

    @Test
    public void linksToOtherHostsOpenInTheBrowserAndGameLinksInThePage() {
        MainActivity activity = app.start();
        String game = app.pageUrl();
        com.tencent.smtt.sdk.WebViewClient client = app.webView().getWebViewClient();
        // A true result means the client handled the link itself: the page URL stays the same and
        // a browser ACTION_VIEW intent is started instead.
        assertTrue(client.shouldOverrideUrlLoading(app.webView(), "https://elsewhere.example/pay"));
        assertEquals(game, app.pageUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/pay", browser.getDataString());
        // A link on the game's own host is also handled (true), but it is loaded into the web
        // view, so it becomes the page URL.
        assertTrue(client.shouldOverrideUrlLoading(app.webView(), "https://game-cdn.example/level2.html"));
        assertEquals("https://game-cdn.example/level2.html", app.pageUrl());
    }

    @Test
    public void leavingBeforeThePageTimerFiresEndsQuietly() {
        // setup() runs create, start and resume; idle() then runs the tasks already posted, and
        // stop and destroy follow before the page timer fires.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup().pause();
        AppRule.idle();
        left.stop().destroy();
        // The condition is never true, so this only lets 4.5 s pass; the test fails only if a task
        // left over on the destroyed page throws.
        AppRule.waitFor(() -> false, 4500); // past the 4 s page timer: nothing may run on the gone page
    }

    @Test
    public void pauseAndResumeReachThePage() {
        app.start();
        app.controller.pause();
        AppRule.idle();
        assertEquals("javascript:onPause()", app.pageUrl());
        app.controller.resume();
        AppRule.idle();
        assertEquals("javascript:onResume()", app.pageUrl());
    }

    @Test
    public void pageClearsCacheAndCookies() {
        MainActivity activity = app.start();
        CookieManager.getInstance().setCookie("https://game-cdn.example", "k=v");
        JavaScriptFunction page = new JavaScriptFunction(activity);
        page.ClearAllWebViewCache();
        page.ClearAllCookies();
        assertNull(CookieManager.getInstance().getCookie("https://game-cdn.example"));
        assertTrue(WebkitShadows.iconsRemoved && WebkitShadows.locationsCleared);
    }

    @Test
    public void chosenFileGoesBackToThePage() {
        MainActivity activity = app.start();
        // The anonymous callback cannot assign a local variable, so it stores the Uri in this
        // one-slot array.
        final Uri[] received = new Uri[1];
        ValueCallback<Uri> callback = new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri uri) {
                received[0] = uri;
            }
        };
        app.webView().getWebChromeClient().openFileChooser(callback, "", "");
        ShadowActivity shadow = shadowOf(activity);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = Uri.parse("content://files/1");
        // receiveResult delivers the result to the activity's onActivityResult, which must pass
        // the chosen Uri on to the page's callback.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, received[0]);
    }
}
