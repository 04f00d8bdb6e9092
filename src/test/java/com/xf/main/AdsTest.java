/*
 * Drives the ad network through the page bridge (JavaScriptFunction.RewardVideoAd) and through
 * XiPuSDK calls, and reads the results back from Robolectric's ShadowLog. "XF" lines starting with
 * "toJs:" are the calls sent to the page, and "XiPuSDK_TAG" lines carry load records and slot ids.
 * The static helpers are shared with AdsRulesTest, and each one sees only lines logged since the
 * last ShadowLog.clear. Ads arrive from background work, so tests wait with AppRule.waitFor until
 * an expected number of page calls exists.
 */
package com.xf.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtavo.msdk.XiPuSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Static so each startLoggedIn in this run registers a name not used before: the third call
     * registers adplayer3.
     */
    private static int players;
    private final AppRule app = new AppRule();

    /** Starts the game and logs a fresh player in, which readies the ad network. */
    static void startLoggedIn(AppRule app) throws Exception {
        app.start();
        String name = "adplayer" + ++players;
        SdkFlow.register(name, "secret1");
        SdkFlow.login(app, name, "secret1");
        // Clearing after login keeps login traffic out of toJs, events and loadedSlots.
        ShadowLog.clear();
    }

    /** The ad calls sent to the page since the last clear, in order. */
    static List<String> toJs() {
        // substring(5) drops the five-character "toJs:" prefix, leaving the javascript: URL
        // exactly as it was loaded into the page.
        return ShadowLog.getLogsForTag("XF").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("toJs:javascript:OnRewardVideoAdBack(")).map(m -> m.substring(5)).collect(Collectors.toList());
    }

    static List<String> events() {
        // Gives the "event" name of each page call in order, or null for a call whose JSON has no
        // such field.
        return toJs().stream().map(js -> find("\"event\":\"(\\w+)\"", js)).collect(Collectors.toList());
    }

    /** The slots of the ads the ad network loaded since the last clear. */
    static List<String> loadedSlots() {
        // Takes the ad_id from each onAdLoad callback line, so the list order is the order in
        // which ads loaded.
        return logs("XiPuSDK_TAG", "adCallBackMessage: onAdLoad ").stream()
                .map(m -> find("\"ad_id\":\"([^\"]+)\"", m)).collect(Collectors.toList());
    }

    /**
     * Returns the message of every line under the tag that begins with the prefix, in log order.
     */
    static List<String> logs(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
    }

    static String find(String regex, String s) {
        Matcher m = Pattern.compile(regex).matcher(s);
        // Returns the first capture group of the first match, or null when the pattern does not
        // occur.
        return m.find() ? m.group(1) : null;
    }

    /** The ad network's view on the activity, or null. */
    static TextView adView(AppRule app) {
        // Only direct children of the content view are checked, and only a TextView whose text is
        // exactly "Ad" counts.
        ViewGroup content = app.activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && "Ad".contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        startLoggedIn(app);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void pageRewardVideoSendsEachEventToThePage() {
        new JavaScriptFunction(app.activity).RewardVideoAd("{\"userID\":\"u1\",\"rewardAmount\":\"10\",\"rewardName\":\"gold\"}");
        AppRule.waitFor(() -> toJs().size() >= 4, 5000);
        assertEquals(List.of("javascript:OnRewardVideoAdBack({\"event\":\"onAdLoad\"})",
                "javascript:OnRewardVideoAdBack({\"event\":\"onAdShow\"})",
                "javascript:OnRewardVideoAdBack({\"event\":\"onRewardVerify\",\"verify\":true,\"amount\":\"10\",\"name\":\"gold\"})",
                "javascript:OnRewardVideoAdBack({\"event\":\"onAdClose\"})"), toJs());
        assertEquals(List.of("tt1001-reward-1"), loadedSlots());
        // the config's "vertical"
        assertTrue(logs("XiPuSDK_TAG", "loadRewardAd: ").get(0).contains("//orientation :1//"));
        // Shows that the web view itself received the last javascript: URL, not just the log.
        assertEquals("javascript:OnRewardVideoAdBack({\"event\":\"onAdClose\"})", app.pageUrl());

        ShadowLog.clear();
        // This payload has no userID, so no ad is requested and nothing is sent to the page.
        new JavaScriptFunction(app.activity).RewardVideoAd("{\"rewardAmount\":\"10\",\"rewardName\":\"gold\"}");
        // idle rather than waitFor, because success here is the absence of output; idle always
        // spends its full 200 ms.
        AppRule.idle();
        assertEquals(List.of(), toJs());
        assertEquals(List.of(), logs("XiPuSDK_TAG", "loadRewardAd"));
    }

    @Test
    public void sdkBannerInteractionAndFullScreenAdsReportTheirEvents() {
        // Style 1 picks the "-1" slot of each list.
        XiPuSDK.getInstance().loadBannerAd(0, 0, 640, 100, 1);
        AppRule.waitFor(() -> toJs().size() >= 2, 5000);
        assertEquals(List.of("onAdLoad", "onAdShow"), events());
        // closeBannerAd yields the banner's onAdClose. That call plus the interaction's three make
        // the count of 6, and the full-screen ad's three bring it to 9.
        XiPuSDK.getInstance().closeBannerAd();
        XiPuSDK.getInstance().loadInteractionAd(0, 0, 300, 300, 1);
        AppRule.waitFor(() -> toJs().size() >= 6, 5000);
        XiPuSDK.getInstance().loadFullScreenVideoAd();
        AppRule.waitFor(() -> toJs().size() >= 9, 5000);
        assertEquals(List.of("onAdLoad", "onAdShow", "onAdClose", "onAdLoad", "onAdShow", "onAdClose",
                "onAdLoad", "onAdShow", "onAdClose"), events());
        assertEquals(List.of("tt1001-banner-1", "tt1001-interfaction-1", "tt1001-full_screen-1"), loadedSlots());
        // the full-screen section's own "horizontal", not the reward's "vertical"
        assertTrue(logs("XiPuSDK_TAG", "loadFullScreenVideoAd: ").get(0).contains("//orientation :2//"));
    }

    @Test
    public void sdkBannerShowsAtItsPlaceUntilClosed() {
        // The view ends with left 20 and top 40, so the second argument sets the left and the
        // first sets the top. frames lets layout run before the bounds are read.
        XiPuSDK.getInstance().loadBannerAd(40, 20, 300, 100, 1);
        AppRule.waitFor(() -> toJs().size() >= 2, 5000);
        InGameTest.frames(100);
        TextView ad = adView(app);
        assertEquals(List.of(20, 40, 300, 100), List.of(ad.getLeft(), ad.getTop(), ad.getWidth(), ad.getHeight()));
        XiPuSDK.getInstance().closeBannerAd();
        // Closing removes the view from the content at once, with no looper run needed.
        assertNull(adView(app));
    }
}
