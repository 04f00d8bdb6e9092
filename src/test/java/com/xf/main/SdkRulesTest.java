/*
 * Checks three rules the SDK enforces: role reports are refused before any login and when the role
 * is incomplete; SPUtil reads back each value with the type it was stored with; and the make_order
 * request carries a valid signature. Tests that need the page start the app through AppRule, and
 * those that log in first register the account at SdkServer through SdkFlow.
 */
package com.xf.main;

import com.valtavo.msdk.util.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import standin.SdkServer;

import static com.xf.main.SdkCoreTest.await;
import static com.xf.main.SdkCoreTest.role;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own AppRule.
     */
    private final AppRule app = new AppRule();

    @After
    public void tearDown() {
        app.stop();
        // SdkFlow.post calls SdkServer.start() for every request, so the server is stopped here
        // after each test.
        SdkServer.stop();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // The signum of 1 keeps the digest non-negative, and %032x pads to 32 hex digits, so a
        // digest that starts with byte 0x0f gives "0f…" instead of losing the leading zero.
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void roleReportsNeedALoggedInUserAndAWholeRole() throws Exception {
        app.start();
        JavaScriptFunction page = new JavaScriptFunction(app.activity);
        // No login has happened yet, so the enter-game report must be refused with the
        // not-logged-in toast.
        page.onEnterGame(role("5"));
        AppRule.idle();
        assertEquals("用户未登录，请先登录", ShadowToast.getTextOfLatestToast());

        SdkFlow.register("sdkrules1", "secret1");
        SdkFlow.login(app, "sdkrules1", "secret1");
        // Cutting 勇者 out of the role JSON must make createRole refuse it as incomplete, as the
        // expected toast shows.
        page.onRoleCreate(role("5").replace("勇者", ""));
        AppRule.idle();
        assertEquals("createRole() RoleEntity parameter is not complete", ShadowToast.getTextOfLatestToast());
        page.onLevelUp(role(""));
        AppRule.idle();
        assertEquals("upgradeRole() RoleEntity parameter is not complete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spUtilKeepsTheTypeOfWhatItStores() {
        SPUtil sp = SPUtil.getInstance();
        sp.put("rules_int", 3);
        sp.put("rules_long", 4L);
        sp.put("rules_bool", true);
        sp.put("rules_text", "x");
        assertEquals(Integer.valueOf(3), sp.get("rules_int", 0));
        assertEquals(Long.valueOf(4L), sp.get("rules_long", 0L));
        assertEquals(Boolean.TRUE, sp.get("rules_bool", false));
        assertEquals("x", sp.get("rules_text", ""));
        // A key that was never stored gives back the default, here 7.
        assertEquals(Integer.valueOf(7), sp.get("rules_absent", 7));
    }

    @Test
    public void payOrderIsSignedWithTokenAmountAppIdTimeAndSecret() throws Exception {
        app.start();
        SdkFlow.register("pay1", "secret1");
        SdkFlow.login(app, "pay1", "secret1");
        new JavaScriptFunction(app.activity).onPay("{\"money\":\"6\",\"itemid\":\"g1\",\"GoodsName\":\"60元宝\",\"Extn\":\"cp1\","
                + "\"RoleId\":\"r1\",\"RoleName\":\"勇者\",\"ServerId\":\"s1\",\"ServerName\":\"一区\",\"RoleLevel\":\"5\",\"RoleVip\":\"2\"}");
        Map<String, String> p = await("h5pay/make_order", 1);
        assertEquals("6", p.get("amount"));
        // The timestamp is in seconds, so the current milliseconds are divided by 1000; it must
        // fall within 30 s of now.
        assertTrue(Math.abs(Long.parseLong(p.get("timestamp")) - System.currentTimeMillis() / 1000) < 30);
        // The signed string lists accesstoken, amount, app_id and timestamp in alphabetical key
        // order, joined by &, then adds "|||appsecret=" and the secret. Token t and time 100 give
        // md5("accesstoken=t&amount=6&app_id=1001&timestamp=100|||appsecret=stub-secret").
        assertEquals(md5("accesstoken=" + p.get("accesstoken") + "&amount=6&app_id=1001&timestamp="
                + p.get("timestamp") + "|||appsecret=stub-secret"), p.get("sign"));
    }
}
