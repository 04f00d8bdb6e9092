/*
 * Checks that the login screen, built from a plain intent over the running game activity, logs in
 * an account just registered on SdkServer and hands the login to the game page, then finishes.
 * Registering first gives the openid the page call must carry.
 */
package com.xf.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valtavo.msdk.ui.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The login screen started by an intent logs in and the game gets the login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final AppRule app = new AppRule();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void loginScreenDeliversTheLoginToTheGame() throws Exception {
        app.start();
        String openid = new JSONObject(SdkFlow.register("la1", "pw1")).getJSONObject("data")
                .getJSONObject("userentity").getString("openid");
        Activity screen = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app.activity, LoginActivity.class)).setup().get();
        ((TextView) screen.findViewById(SdkFlow.id("xp_et_login_username"))).setText("la1");
        ((TextView) screen.findViewById(SdkFlow.id("xp_et_login_password"))).setText("pw1");
        screen.findViewById(SdkFlow.id("xp_tv_login_now_login")).performClick();
        AccountTest.awaitLogin(app);
        // The third argument is the literal xipu and the second any 32 lowercase hex digits; the
        // URL is the message so a mismatch shows what was sent.
        assertTrue(app.pageUrl(), app.pageUrl().matches("javascript:loginBack\\(\"" + openid + "\",\"[0-9a-f]{32}\",\"xipu\"\\)"));
        assertTrue(screen.isFinishing());
    }
}
