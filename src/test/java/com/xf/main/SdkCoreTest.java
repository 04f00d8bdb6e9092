/*
 * Covers the SDK around the game activity: the forced-upgrade dialog, the retry after a failed
 * upgrade check, logout and switch, the double-back exit, and activation across pause and resume.
 * The static helpers are shared with the other SdkCore tests: launch builds MainActivity alone,
 * sent filters the server's recorded requests by path, await waits for the n-th one, logged
 * searches Robolectric's captured log, and role builds the page's role JSON. Each test stops the
 * host and the server afterwards so requests and state do not carry over.
 */
package com.xf.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.custom.dialog.XiPuWithImageDialog;
import com.valtavo.msdk.custom.view.MenuBallImageView;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's start, upgrade check, switch, exit and stop. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    private final AppRule app = new AppRule();

    @After
    public void tearDown() {
        app.stop();
        SdkServer.stop();
    }

    /** Launches MainActivity as the host does, without starting the service or granting permissions. */
    static MainActivity launch(AppRule app) {
        // The controller and activity are stored on the rule so later calls such as
        // app.controller.pause() reach this activity.
        app.controller = Robolectric.buildActivity(MainActivity.class).setup();
        app.activity = app.controller.get();
        return app.activity;
    }

    static List<SdkServer.Request> sent(String path) {
        // Keeps the server's request order, so index 0 is the earliest request to that path.
        return SdkServer.requests().stream().filter(r -> r.path().equals(path)).collect(Collectors.toList());
    }

    /** Waits for the n-th request to path and returns its parameters. */
    static Map<String, String> await(String path, int n) {
        AppRule.waitFor(() -> sent(path).size() >= n, 8000);
        // n counts from 1; waitFor returns after its timeout even when false, as the one-second
        // waits elsewhere show, so await(path, 2) with one request throws
        // IndexOutOfBoundsException here.
        return sent(path).get(n - 1).params();
    }

    static boolean logged(String tag, String msg) {
        // Compares whole messages, so a message with extra text does not match; calling equals on
        // msg also tolerates log lines with a null message.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> msg.equals(l.msg));
    }

    static String role(String level) {
        // Only RoleLevel varies; server, role id, names and VIP level 2 stay fixed, so repeated
        // reports refer to the same role.
        return "{\"ServerId\":\"s1\",\"ServerName\":\"一区\",\"RoleId\":\"r1\",\"RoleName\":\"勇者\",\"RoleLevel\":\""
                + level + "\",\"RoleVip\":\"2\"}";
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) SdkFlow.view(dialog, id)).getText().toString();
    }

    private static Dialog awaitDialog() {
        // Returns the latest dialog even if the wait timed out, which may then be null or hidden.
        AppRule.waitFor(() -> SdkFlow.latestDialog() != null && SdkFlow.latestDialog().isShowing(), 8000);
        return SdkFlow.latestDialog();
    }

    @Test
    public void newerForcedVersionShowsTheUpgradeDialogAndInitStops() {
        // The download link is built on the server's base address so the started intent can be
        // compared exactly.
        String apk = SdkServer.start() + "static/app.apk";
        SdkServer.setUpgrade("发现新版本", "请更新到 1.3", apk);
        app.start();
        Dialog dialog = awaitDialog();
        assertEquals("发现新版本", text(dialog, "xp_tv_dialog_title"));
        assertEquals("请更新到 1.3", text(dialog, "xp_tv_dialog_content"));
        // The cancel button of this dialog opens the download with ACTION_VIEW and leaves the
        // dialog up; no nextInit2() log line shows init went no further.
        SdkFlow.view(dialog, "xp_btn_dialog_cancel").performClick();
        Intent download = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(apk, download.getDataString());
        assertTrue(dialog.isShowing());
        assertFalse(logged("XiPuSDK_TAG", "nextInit2()"));
    }

    @Test
    public void failedUpgradeCheckShowsRetryAndRetryGoesOn() {
        // With the server down and permissions granted up front, launch reaches the upgrade check
        // at once and it fails, showing the retry dialog.
        SdkServer.stop();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        launch(app);
        Dialog dialog = awaitDialog();
        assertEquals("检查更新", text(dialog, "xp_tv_dialog_title"));
        assertFalse(logged("XiPuSDK_TAG", "nextInit2()"));
        // The server is back before retry is pressed, so the retry succeeds; only that one
        // app/upgrade request is recorded, init continues and the dialog closes.
        SdkServer.start();
        SdkFlow.view(dialog, "xp_btn_dialog_cancel").performClick();
        AppRule.waitFor(() -> logged("XiPuSDK_TAG", "nextInit2()"), 8000);
        assertEquals(1, sent("app/upgrade").size());
        assertTrue(logged("XiPuSDK_TAG", "nextInit2()"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pageLogoutAndSdkSwitchReachTheChannelListener() throws Exception {
        app.start();
        SdkFlow.register("switch1", "secret1");
        SdkFlow.login(app, "switch1", "secret1");
        ViewGroup content = app.activity.findViewById(android.R.id.content);
        // The menu ball is in the content view after login and gone after the switch.
        assertNotNull(SdkFlow.find(content, MenuBallImageView.class));
        // A page logout reaches the channel listener as onSdkLogout, while the SDK's own logout
        // reaches it as onSdkSwitch; both are read from the XF log tag.
        new JavaScriptFunction(app.activity).onLogout();
        AppRule.idle();
        assertTrue(logged("XF", "onSdkLogout"));
        XiPuSDK.getInstance().logout();
        AppRule.idle();
        assertTrue(logged("XF", "onSdkSwitch"));
        assertNull(SdkFlow.find(content, MenuBallImageView.class));
    }

    @Test
    public void backTwiceShowsTheExitDialogAndConfirmEndsTheProgram() {
        MainActivity activity = app.start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only toasts this exact text and shows no dialog; the second shows
        // the exit dialog with a picture.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        assertNull(SdkFlow.latestDialog());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Dialog dialog = SdkFlow.latestDialog();
        assertTrue(dialog instanceof XiPuWithImageDialog && dialog.isShowing());
        ImageView picture = (ImageView) SdkFlow.view(dialog, "xp_dialog_image");
        assertNull("the picture is fetched off the main thread", picture.getDrawable());
        AppRule.waitFor(() -> picture.getDrawable() != null, 5000);
        assertNotNull(picture.getDrawable());
        // Confirming logs onDestroy under XFTracking, kills this process as ShadowProcess records,
        // and finishes the activity.
        SdkFlow.view(dialog, "xp_btn_dialog_confirm").performClick();
        AppRule.idle();
        assertTrue(logged("XFTracking", "onDestroy"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stopAndResumeReachTheSdk() {
        app.start();
        assertTrue(ParamUtil.isActivate());
        // Pausing and stopping clears the SDK's activate flag; restart and resume set it again.
        app.controller.pause().stop();
        AppRule.idle();
        assertTrue(logged("XiPuSDK_TAG", "onPause()"));
        assertFalse(ParamUtil.isActivate());
        app.controller.restart().resume();
        AppRule.idle();
        assertTrue(ParamUtil.isActivate());
    }
}
