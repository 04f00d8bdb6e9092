package com.xf.main;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebView;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.custom.view.MarqueeTextView;
import com.valtavo.msdk.custom.view.MenuBallImageView;
import com.valtavo.msdk.model.MarqueeModel;
import com.valtavo.msdk.model.PayResult;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import standin.SdkServer;

import static com.xf.main.InGameTest.find;
import static com.xf.main.InGameTest.frames;
import static com.xf.main.InGameTest.loaded;
import static com.xf.main.InGameTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InGameRulesTest {
    /**
     * 24 × 60 × 60 × 1000 milliseconds.
     */
    private static final long DAY = 86400000L;
    private final AppRule app = new AppRule();

    @After
    public void tearDown() {
        ParamUtil.setMarqueeModel(null);
        SdkServer.setLoginExtras(null);
        app.stop();
    }

    private static String day(long millis) {
        // Uses the device's default time zone, matching the date in the cycle-count key.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    private static Map<String, Object> marquee(String from, String to, String start, String end, int times) {
        // Only dates, hours and cycle count vary; interval is always 1 and the link empty.
        return Map.of("start_date", from, "end_date", to, "start_time", start, "end_time", end, "circle_times", times,
                "interval", 1, "distance_x", 80, "distance_y", 5, "content", "Rules", "link", "");
    }

    private static MarqueeModel model(Map<String, Object> m) {
        // Converting through JSON text lets fastjson bind the map's keys to MarqueeModel fields.
        return com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(m), MarqueeModel.class);
    }

    private boolean playing() {
        MarqueeTextView text = find(app, MarqueeTextView.class);
        // isShown also checks the ancestors, so a hidden bar around the text counts as not
        // playing.
        return text != null && text.isShown();
    }

    private void assertSilent(String why) {
        // Gives the marquee 2.2 s to start; waitFor stops early if it does, and the assertion then
        // fails.
        AppRule.waitFor(this::playing, 2200);
        assertFalse(why, playing());
    }

    @Test
    public void marqueePlaysOnlyWithinItsDatesHoursDailyCountAndInterval() throws Exception {
        long now = System.currentTimeMillis();
        String today = day(now);
        // Per-day play count key, for example "xp_marquee_" followed by today's date and
        // "_cycles".
        String cycles = "xp_marquee_" + today + "_cycles";
        SdkServer.setLoginExtras(Map.of("game_announce_config",
                List.of(marquee(day(now + DAY), day(now + 2 * DAY), "00:00:00", "23:59:59", 3))));
        app.start();
        InGameTest.login(app, "rules1");
        assertSilent("starts tomorrow");
        // The model is swapped after login so each case needs no new login.
        ParamUtil.setMarqueeModel(model(marquee(day(now - 2 * DAY), day(now - DAY), "00:00:00", "23:59:59", 3)));
        assertSilent("ended yesterday");
        SimpleDateFormat hour = new SimpleDateFormat("HH:mm:ss");
        // A window opening one hour from now and closing two hours from now.
        ParamUtil.setMarqueeModel(model(marquee(today, today, hour.format(new Date(now + 3600000)),
                hour.format(new Date(now + 7200000)), 3)));
        assertSilent("later today");
        ParamUtil.setMarqueeModel(model(marquee(today, today, "00:00:00", "23:59:59", 3)));
        // A count equal to circle_times (3) means today's plays are used up.
        SPUtil.getInstance().put(cycles, 3);
        assertSilent("played 3 of 3 times today");

        SPUtil.getInstance().put(cycles, 0);
        AppRule.waitFor(this::playing, 5000);
        assertTrue(playing());
        // Moving the looper 15 s lets one full scroll finish, which raises the count to 1.
        frames(15000);
        assertEquals(1, SPUtil.getInstance().get(cycles, 0));
        // One of three plays is done, yet the interval keeps it silent.
        assertSilent("1 minute interval");
        SPUtil.getInstance().put(cycles, 0);
        AppRule.waitFor(this::playing, 5000);
        assertTrue("a new count drops the interval", playing());
    }

    @Test
    public void ballStartsWhereAskedSnapsToTheNearerSideAndTucksHalfAway() throws Exception {
        app.start();
        InGameTest.login(app, "side1");
        MenuBallImageView ball = find(app, MenuBallImageView.class);
        // These are the live layout params the ball moves itself with, so later reads show its
        // current place.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ball.getLayoutParams();
        // The ball's grandparent spans the screen and sets the snap width.
        int width = ((android.view.View) ball.getParent().getParent()).getWidth();
        int size = ball.getWidth();
        frames(5000);
        // After idling, a ball on the left tucks half away: a 100 px ball ends at leftMargin -50.
        assertEquals(-size / 2, lp.leftMargin);

        touch(ball, MotionEvent.ACTION_DOWN, 5, 30);
        // Released 20 px from the right edge, the ball is nearer the right, so it snaps to width -
        // size and tucks later to width - size / 2.
        touch(ball, MotionEvent.ACTION_MOVE, width - 20, 30);
        touch(ball, MotionEvent.ACTION_UP, width - 20, 30);
        assertEquals(width - size, lp.leftMargin);
        frames(5000);
        assertEquals(width - size / 2, lp.leftMargin);

        // showBallMenu builds a new ball, so it is looked up again. After 100 ms it sits fully on
        // the right, not yet tucked, and below the top.
        XiPuSDK.getInstance().showBallMenu(app.activity, XiPuSDK.RIGHT_CENTER);
        frames(100);
        ball = find(app, MenuBallImageView.class);
        lp = (RelativeLayout.LayoutParams) ball.getLayoutParams();
        assertEquals(width - size, lp.leftMargin);
        assertTrue(lp.topMargin > 0);
    }

    @Test
    public void kwsdkLinksOfAnSdkPage() throws Exception {
        app.start();
        InGameTest.login(app, "links1");
        // SdkServer.start() returns the server's base URL, used here to build the page address.
        Intent intent = new Intent(app.activity, BrowserActivity.class).putExtra("url", SdkServer.start() + "usercenter/help");
        for (String host : new String[]{"close_window", "identity_unverified", "identity_kids", "identity_adult"}) {
            // Each host finishes its page, so every case needs a new activity.
            BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
            assertTrue(host, InGameTest.clicked(web(page), "kwsdk://" + host) && page.isFinishing());
        }
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView web = web(page);
        String url = loaded(web);
        // The page loads its URL with a query that carries accesstoken.
        assertTrue(url, url.startsWith(SdkServer.start() + "usercenter/help?") && url.contains("accesstoken="));
        // A plain link on the same server is not taken over; the web view loads it itself.
        assertFalse(InGameTest.clicked(web, SdkServer.start() + "usercenter/faq"));
        // Blanking the page first proves refresh_window reloads the original URL, token included.
        web.loadUrl("about:blank");
        assertTrue(InGameTest.clicked(web, "kwsdk://refresh_window"));
        assertEquals(url, loaded(web));
        // jump_url decodes its url parameter and starts an activity whose data is that address.
        assertTrue(InGameTest.clicked(web, "kwsdk://jump_url?url=https%3A%2F%2F127.0.0.1%2Fforum"));
        assertEquals("https://127.0.0.1/forum", shadowOf(page).getNextStartedActivity().getDataString());
        // An .apk link is handed to another activity as well.
        assertTrue(InGameTest.clicked(web, "https://127.0.0.1/game.apk"));
        assertEquals("https://127.0.0.1/game.apk", shadowOf(page).getNextStartedActivity().getDataString());
        // An unknown kwsdk host is taken over but neither finishes the page nor starts anything.
        assertTrue(InGameTest.clicked(web, "kwsdk://unknown"));
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    private static WebView web(BrowserActivity page) {
        // SdkFlow.id turns the resource name into a view id.
        return (WebView) page.findViewById(SdkFlow.id("xp_wv_browser"));
    }

    @Test
    public void alipayResultParse() {
        // The status is found wherever resultStatus sits in the string, and is null when it is
        // absent.
        assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={ok}").getResultStatus());
        assertEquals("6001", new PayResult("memo={user={cancel}};result={};resultStatus={6001}").getResultStatus());
        assertNull(new PayResult("memo={no status}").getResultStatus());
    }
}
