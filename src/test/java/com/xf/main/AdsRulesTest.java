/*
 * Checks two rules of the ad layer using a config with two styled banner slots, two styled
 * interaction slots and a horizontal reward section. The first rule is that the style number
 * passed to loadBannerAd or loadInteractionAd picks the slot carrying that style. The second is
 * that a page reward request keeps its payload values and turns "horizontal" into orientation 2.
 * setUp writes the config into SdkServer before AdsTest.startLoggedIn logs a player in. That
 * helper also clears the log, so every count below starts from zero.
 */
package com.xf.main;

import com.valtavo.msdk.XiPuSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.SdkServer;

import static com.xf.main.AdsTest.events;
import static com.xf.main.AdsTest.loadedSlots;
import static com.xf.main.AdsTest.logs;
import static com.xf.main.AdsTest.toJs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Config: two banner and two interaction styles, a "horizontal" reward video, no full-screen section. */
@RunWith(RobolectricTestRunner.class)
public class AdsRulesTest {
    private final AppRule app = new AppRule();

    @Before
    public void setUp() throws Exception {
        // The extras must be in place before startLoggedIn, because the login is what readies the
        // ad network with this config.
        SdkServer.setConfigExtras(Map.of("third_config", Map.of("tt_config", Map.of(
                "tt_app_id", "tt1001", "tt_app_name", "game",
                "banner", List.of(Map.of("value", "tt1001-banner-1", "banner_style", 1, "count", 1),
                        Map.of("value", "tt1001-banner-2", "banner_style", 2, "count", 1)),
                "interfaction", List.of(Map.of("value", "tt1001-interfaction-1", "interfaction_style", 1, "count", 1),
                        Map.of("value", "tt1001-interfaction-2", "interfaction_style", 2, "count", 1)),
                "reward", Map.of("value", "tt1001-reward-1", "orientation", "horizontal", "reward_name", "gem", "reward_count", 5)))));
        AdsTest.startLoggedIn(app);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void slotIsChosenByStyleAndAStyleWithoutSlotLoadsNothing() {
        // Style 2 picks the "-2" slot of each list. A banner gives two page calls (load, show) and
        // an interaction gives three (load, show, close), hence the wait for 5.
        XiPuSDK.getInstance().loadBannerAd(0, 0, 640, 100, 2);
        XiPuSDK.getInstance().loadInteractionAd(0, 0, 300, 300, 2);
        AppRule.waitFor(() -> toJs().size() >= 5, 5000);
        assertEquals(List.of("tt1001-banner-2", "tt1001-interfaction-2"), loadedSlots());

        // No slot has style 3, so nothing new loads. The two-slot list stays unchanged and the
        // sixth page call is an onError.
        XiPuSDK.getInstance().loadBannerAd(0, 0, 640, 100, 3);
        AppRule.waitFor(() -> toJs().size() >= 6, 5000);
        assertEquals(List.of("tt1001-banner-2", "tt1001-interfaction-2"), loadedSlots());
        assertEquals("onError", events().get(events().size() - 1));
    }

    @Test
    public void pagePayloadKeepsItsDashesAndHorizontalIsOrientation2() {
        // The empty payload starts no load. Only one "loadRewardAd: " line appears, and the verify
        // event is the third call (index 2) of a single load, show, verify, close run.
        new JavaScriptFunction(app.activity).RewardVideoAd("");
        new JavaScriptFunction(app.activity).RewardVideoAd(
                "{\"userID\":\"u-1\",\"rewardAmount\":\"-5\",\"rewardName\":\"gold-bar\",\"at\":\"2024-01-02\"}");
        AppRule.waitFor(() -> toJs().size() >= 4, 5000);
        // Amount and name reach the page exactly as sent, leading dash included, and the extra
        // "at" field is not passed on.
        assertEquals("javascript:OnRewardVideoAdBack({\"event\":\"onRewardVerify\",\"verify\":true,\"amount\":\"-5\",\"name\":\"gold-bar\"})",
                toJs().get(2));
        assertEquals(1, logs("XiPuSDK_TAG", "loadRewardAd: ").size());
        assertTrue(logs("XiPuSDK_TAG", "loadRewardAd: ").get(0).contains("//orientation :2//"));
    }
}
