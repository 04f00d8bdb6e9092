/*
 * Exercises the SDK's in-game UI after a real dialog login. This covers the floating ball with its
 * server-driven menu, drag tip, hide gesture and shake-to-return, and the red-bag ball with its
 * navigate panel and links. It also covers how SDK web pages handle resource errors, certificate
 * prompts and links no app opens; the marquee's play, repeat, close and link; the forced real-name
 * page after an hour unverified; and switching account from the user center. Server behaviour is
 * set through SdkServer login extras before login, and tearDown resets them with the marquee
 * model. Time is moved with frames, and the static helpers are shared with InGameRulesTest and
 * other tests.
 */
package com.xf.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.startobj.util.device.SODensityUtil;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.valtavo.msdk.custom.dialog.XiPuBindPhoneDialog;
import com.valtavo.msdk.custom.dialog.XiPuChangePawDialog;
import com.valtavo.msdk.custom.dialog.XiPuIdentityDialog;
import com.valtavo.msdk.custom.dialog.XiPuRedNavigateDialog;
import com.valtavo.msdk.custom.view.MarqueeTextView;
import com.valtavo.msdk.custom.view.MenuBallImageView;
import com.valtavo.msdk.custom.view.MenuRedBagBall;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import standin.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InGameTest {
    private final AppRule app = new AppRule();

    @After
    public void tearDown() {
        ParamUtil.setMarqueeModel(null);
        SdkServer.setLoginExtras(null);
        app.stop();
    }

    /** Registers a fresh account, logs in through the dialog; returns its openid. */
    static String login(AppRule app, String name) throws Exception {
        // The password is built from the name, so a later SdkFlow.login with "pw-" + name reuses
        // the account.
        String reply = SdkFlow.register(name, "pw-" + name);
        SdkFlow.login(app, name, "pw-" + name);
        // Lets posted UI such as the ball appear before the caller looks for it.
        frames(100);
        // Pulls the digits of "openid" out of the register reply; if that field is missing,
        // replaceAll returns the whole reply unchanged.
        return reply.replaceAll(".*\"openid\":\"(\\d+)\".*", "$1");
    }

    static <T extends View> T find(AppRule app, Class<T> type) {
        // The search starts at the activity's decor view, so it covers every view added to the
        // activity window.
        return SdkFlow.find(app.activity.getWindow().getDecorView(), type);
    }

    static void touch(View v, int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now with no meta state; x and y are relative to the
        // view.
        v.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    static void tap(View v) {
        // A down and an up at the same point with no move; the ball, for example, opens its menu
        // on this.
        touch(v, MotionEvent.ACTION_DOWN, 5, 5);
        touch(v, MotionEvent.ACTION_UP, 5, 5);
    }

    /** Runs the main looper's clock forward (animations, delayed posts). */
    static void frames(long ms) {
        // idleFor advances the paused main looper's clock and runs every task that falls due,
        // animations included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String loaded(WebView web) {
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    static boolean clicked(WebView web, String url) {
        // Calls the web client directly; true means the client handled the URL itself instead of
        // loading it.
        return web.getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void ballOpensItsMenuAndItsPagesAndHidesUntilAShake() throws Exception {
        // B has is_show 0, so only A and C should appear in the menu, in that order.
        SdkServer.setLoginExtras(Map.of("center", List.of(
                Map.of("menu_name", "A", "is_show", 1, "base_url", "https://127.0.0.1/a"),
                Map.of("menu_name", "B", "is_show", 0, "base_url", "https://127.0.0.1/b"),
                Map.of("menu_name", "C", "is_show", 1, "base_url", "https://127.0.0.1/c"))));
        app.start();
        // The accelerometer is registered before login so the ball can listen to it for shakes.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        login(app, "ball1");
        MenuBallImageView ball = find(app, MenuBallImageView.class);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ball.getLayoutParams();
        // A new ball starts at the top-left corner.
        assertEquals(0, lp.leftMargin);
        assertEquals(0, lp.topMargin);

        tap(ball);
        RadioGroup menu = (RadioGroup) ball.popupWindow.getContentView();
        assertEquals(2, menu.getChildCount());
        assertEquals("A", ((RadioButton) menu.getChildAt(0)).getText().toString());
        assertEquals("C", ((RadioButton) menu.getChildAt(1)).getText().toString());
        // Picking C opens BrowserActivity with C's base_url.
        menu.getChildAt(1).performClick();
        Intent page = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://127.0.0.1/c", page.getStringExtra("url"));
        frames(100);

        // The drag tip is the first child of the ball's parent.
        View tip = ((ViewGroup) ball.getParent()).getChildAt(0);
        ViewGroup screen = (ViewGroup) ball.getParent().getParent();
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        // The tip shows while dragging and hides on release.
        touch(ball, MotionEvent.ACTION_MOVE, 60, 80);
        assertEquals(View.VISIBLE, tip.getVisibility());
        touch(ball, MotionEvent.ACTION_UP, 60, 80);
        assertEquals(View.GONE, tip.getVisibility());

        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        // Dragging to the screen centre hides the ball even before any release.
        touch(ball, MotionEvent.ACTION_MOVE, screen.getWidth() / 2, screen.getHeight() / 2);
        assertFalse(ball.isShown());
        // Large x and y readings (30, 30) count as a shake. The SDK then adds a new ball instead
        // of showing the old one, hence assertNotSame.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{30, 30, 9.8f}).setTimestamp(1).build());
        frames(100);
        MenuBallImageView back = find(app, MenuBallImageView.class);
        assertNotSame(ball, back);
        assertTrue(back.isShown());
    }

    @Test
    public void redBagBallOpensTheNavigatePanelWhoseLinksWork() throws Exception {
        app.start();
        // This static flag must be set before login so the red-bag ball is used instead of the
        // plain one.
        ReflectionHelpers.setStaticField(ParamUtil.class, "mIsUseRedBagVersion", true);
        login(app, "red1");
        MenuRedBagBall ball = find(app, MenuRedBagBall.class);
        assertTrue(ball.isShown());
        tap(ball);
        XiPuRedNavigateDialog panel = (XiPuRedNavigateDialog) SdkFlow.latestDialog();
        assertTrue(panel.isShowing());
        WebView web = panel.getWebView();
        assertTrue(loaded(web), loaded(web).contains("usercenter/start_page?") && loaded(web).contains("accesstoken="));
        ListView list = (ListView) SdkFlow.view(panel, "xp_listView");
        frames(100);
        // The list's rows exist only after layout, hence frames first.
        assertEquals(2, list.getChildCount());
        TextView second = (TextView) list.getChildAt(1).findViewById(SdkFlow.id("xp_tv"));
        // The second row's label; clicking the row loads usercenter/service in the panel's page.
        assertEquals("客服", second.getText().toString());
        ((View) second.getParent()).performClick();
        assertTrue(loaded(web), loaded(web).contains("usercenter/service?"));

        String base = SdkServer.start() + "usercenter/";
        Class<?>[] opens = {XiPuChangePawDialog.class, XiPuIdentityDialog.class, XiPuBindPhoneDialog.class};
        String[] paths = {"modify_password", "identity", "verify_identity"};
        for (int i = 0; i < paths.length; i++) {
            // Each usercenter path is taken over and opens its own dialog while the panel hides.
            // Dismissing that dialog and tapping the ball shows the panel again.
            assertTrue(clicked(web, base + paths[i]));
            Dialog shown = SdkFlow.latestDialog();
            assertTrue(paths[i], opens[i].isInstance(shown) && shown.isShowing() && !panel.isShowing());
            shown.dismiss();
            tap(ball);
            assertTrue(panel.isShowing());
        }
        assertTrue(clicked(web, "kwsdk://close_window"));
        assertFalse(panel.isShowing());
        tap(ball);
        // switch_account closes the panel, reaches the shell as onSdkSwitch and removes the ball.
        assertTrue(clicked(web, "kwsdk://switch_account"));
        assertFalse(panel.isShowing());
        assertTrue(ShadowLog.getLogsForTag("XF").stream().anyMatch(l -> l.msg.equals("onSdkSwitch")));
        assertNull(find(app, MenuRedBagBall.class));

        // A ball placed at the right before its first layout tucks half off the right edge.
        MenuRedBagBall right = new MenuRedBagBall(app.activity, MenuBallImageView.RIGHT_TOP, null);
        frames(3000);
        // With a 50 dp ball, the expected margin is the screen's real width minus half of 50 dp.
        assertEquals(SODensityUtil.getRealWidth(app.activity) - SODensityUtil.dip2px(app.activity, 50) / 2,
                ((RelativeLayout.LayoutParams) right.getLayoutParams()).leftMargin);
    }

    /**
     * An image inside the page fails, two certificate errors come one after the other, and the page
     * opens an outside link that no app on the device handles.
     */
    static void pageSurvivesErrorsAndLinksNoAppOpens(WebView web) {
        // Recorded so the check below can show a failed sub-resource does not change the page.
        String page = loaded(web);
        // isForMainFrame is false, so this is an image failing inside the page.
        web.getWebViewClient().onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://127.0.0.1/missing.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        }, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "not found"; }
        });
        assertEquals(page, loaded(web));
        List<String> answers = new ArrayList<>();
        for (String which : new String[]{"first", "second"}) {
            // Each certificate error gets its own prompt: the first is answered negative (cancel)
            // and the second positive (proceed), and idling runs the answer.
            web.getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
                public void proceed() { answers.add(which + " proceed"); }
                public void cancel() { answers.add(which + " cancel"); }
            }, null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(
                    which.equals("first") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("first cancel", "second proceed"), answers);
        // With checkActivities on, starting an activity nothing resolves throws. The jump_url
        // click must still return true without that escaping, and the check is turned off
        // afterwards for later code.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(clicked(web, "kwsdk://jump_url?url=" + Uri.encode("https://127.0.0.1/news")));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
    }

    @Test
    public void sdkPagesSurviveErrorsAndLinksNoAppOpens() throws Exception {
        app.start();
        // The same red-bag flag as above, set before login.
        ReflectionHelpers.setStaticField(ParamUtil.class, "mIsUseRedBagVersion", true);
        login(app, "web1");
        tap(find(app, MenuRedBagBall.class));
        WebView panel = ((XiPuRedNavigateDialog) SdkFlow.latestDialog()).getWebView();
        pageSurvivesErrorsAndLinksNoAppOpens(panel);

        BrowserActivity center = Robolectric.buildActivity(BrowserActivity.class, new Intent(app.activity, BrowserActivity.class)
                .putExtra("url", SdkServer.start() + "usercenter/start_page")).setup().get();
        // The same checks run on the user center page opened in BrowserActivity.
        pageSurvivesErrorsAndLinksNoAppOpens((WebView) center.findViewById(SdkFlow.id("xp_wv_browser")));
    }

    @Test
    public void marqueePlaysRepeatsStopsOnCloseAndOpensItsLink() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // interval 0 lets the marquee repeat without a pause, up to five cycles a day.
        SdkServer.setLoginExtras(Map.of("game_announce_config", List.of(Map.of("interval", 0,
                "start_date", today, "end_date", today, "start_time", "00:00:00", "end_time", "23:59:59",
                "circle_times", 5, "distance_x", 80, "distance_y", 5, "content", "Double gems tonight",
                "link", "https://127.0.0.1/news"))));
        app.start();
        login(app, "news1");
        AppRule.waitFor(() -> find(app, MarqueeTextView.class) != null, 3000);
        MarqueeTextView text = find(app, MarqueeTextView.class);
        // The bar that shows and hides is the text's grandparent.
        View bar = (View) text.getParent().getParent();
        assertEquals("Double gems tonight", text.getText().toString());
        assertTrue(bar.isShown());
        // After 15 s one cycle is done, the bar is hidden and the day's count is 1.
        frames(15000);
        assertFalse(bar.isShown());
        String cycles = "xp_marquee_" + today + "_cycles";
        assertEquals(1, SPUtil.getInstance().get(cycles, 0));
        // With interval 0 the next cycle starts within the 5 s wait.
        AppRule.waitFor(bar::isShown, 5000);
        assertTrue(bar.isShown());
        ((ViewGroup) text.getParent()).getChildAt(2).performClick();
        assertFalse(bar.isShown());
        AppRule.waitFor(bar::isShown, 2500);
        assertFalse(bar.isShown());

        // Logging in again starts the marquee anew after the close.
        SdkFlow.login(app, "news1", "pw-news1");
        AppRule.waitFor(bar::isShown, 5000);
        // Clicking the text opens its link as ACTION_VIEW and hides the bar.
        text.performClick();
        Intent link = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://127.0.0.1/news", link.getDataString());
        assertFalse(bar.isShown());
    }

    @Test
    public void anHourUnverifiedOpensTheForcedRealNamePage() throws Exception {
        app.start();
        // These extras make the login reply report the player as unverified.
        SdkServer.setLoginExtras(Map.of("identity_status", "0", "show_identity", "1"));
        String reply = SdkFlow.register("late1", "pw-late1");
        String openid = reply.replaceAll(".*\"openid\":\"(\\d+)\".*", "$1");
        // 3599 is one below 3600, the number of seconds in the hour the test is named for, so the
        // next step of the count crosses it.
        SPUtil.getInstance().put("xp_show_identity_" + openid, 3599);
        SdkFlow.login(app, "late1", "pw-late1");
        AppRule.waitFor(() -> shadowOf(app.activity).peekNextStartedActivity() != null, 8000);
        Intent page = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(SdkServer.start() + "usercenter/identity", page.getStringExtra("url"));
        // The page opens with is_close_view set to false.
        assertFalse(page.getBooleanExtra("is_close_view", true));
        Robolectric.buildActivity(BrowserActivity.class, page).setup();
        // Opening the forced page stops the identity job.
        assertFalse(ParamUtil.isIsRunIdentityJob());
    }

    @Test
    public void userCenterSwitchesTheAccount() throws Exception {
        app.start();
        login(app, "center1");
        tap(find(app, MenuBallImageView.class));
        ((RadioGroup) find(app, MenuBallImageView.class).popupWindow.getContentView()).getChildAt(0).performClick();
        BrowserActivity center = Robolectric.buildActivity(BrowserActivity.class,
                shadowOf(app.activity).getNextStartedActivity()).setup().get();
        WebView web = (WebView) center.findViewById(SdkFlow.id("xp_wv_browser"));
        assertTrue(loaded(web), loaded(web).startsWith(SdkServer.start() + "usercenter/start_page?"));
        assertTrue(clicked(web, "kwsdk://switch_account"));
        // switch_account finishes the page, reaches the shell as onSdkSwitch and removes the ball.
        assertTrue(center.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("XF").stream().anyMatch(l -> l.msg.equals("onSdkSwitch")));
        assertNull(find(app, MenuBallImageView.class));
    }
}
