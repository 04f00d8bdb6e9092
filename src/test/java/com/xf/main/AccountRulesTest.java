/*
 * Robolectric tests that drive the SDK's account dialogs by view resource name, using the static
 * steps of AccountTest and SdkFlow against SdkServer. Each test starts its own AppRule. tearDown
 * clears the server's login extras and the announcement model before stopping the app, so one
 * test's settings do not carry into the next. The checks cover refused input, the order of steps
 * after login and what a fresh start reads back.
 */
package com.xf.main;

import android.app.Dialog;
import android.widget.CheckBox;

import com.valtavo.msdk.util.ParamUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.SdkServer;

import static com.xf.main.AccountTest.click;
import static com.xf.main.SdkFlow.shownWith;
import static com.xf.main.AccountTest.loggedIn;
import static com.xf.main.AccountTest.shown;
import static com.xf.main.AccountTest.str;
import static com.xf.main.AccountTest.text;
import static com.xf.main.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The rules the account flows rest on: field checks, the steps after login, the saved account list. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private final AppRule app = new AppRule();

    @After
    public void tearDown() {
        SdkServer.setLoginExtras(null);
        ParamUtil.setAnnouncementModel(null);
        app.stop();
    }

    /** Clicks the button and expects the dialog's own message for the field named. */
    private static void refused(Dialog d, String button, String message) {
        // Reset first, so an earlier toast with the same text cannot satisfy the wait.
        ShadowToast.reset();
        click(d, button);
        // toast waits up to 5 s for the message to become the latest toast.
        assertEquals(str(message), AccountTest.toast(str(message)));
    }

    @Test
    public void emptyOrInvalidFieldsShowTheDialogsMessageAndSendNothing() {
        app.start();
        Dialog login = AccountTest.open(app);
        // With both fields empty, the username is checked first; once a name is typed, the
        // password is checked.
        type(login, "xp_et_login_username", "");
        type(login, "xp_et_login_password", "");
        refused(login, "xp_tv_login_now_login", "xp_tip_username_empty");
        type(login, "xp_et_login_username", "someone");
        refused(login, "xp_tv_login_now_login", "xp_tip_password_empty");

        click(login, "xp_tv_login_phone_register");
        Dialog reg = shown("xp_et_register_phone");
        refused(reg, "xp_tv_register_sendcode", "xp_tip_phone_empty");
        type(reg, "xp_et_register_phone", "12345678901");
        // This eleven-digit number is refused, and the server then has no code recorded for it.
        refused(reg, "xp_tv_register_sendcode", "xp_tip_phone_invalid");
        assertNull(SdkServer.lastCode("12345678901"));
        type(reg, "xp_et_register_phone", "13900000001");
        type(reg, "xp_ed_register_phonepwd", "pw");
        // With the phone and password filled, the code is checked before the protocol box.
        refused(reg, "xp_tv_register_phone_register", "xp_tip_code_empty");
        type(reg, "xp_et_register_code", "123456");
        refused(reg, "xp_tv_register_phone_register", "xp_tip_agree_protocol");
        AppRule.idle();
        // No refused step may log in or open the cancel dialog that ends a registration.
        assertFalse(loggedIn(app));
        assertNull(shownWith("xp_btn_dialog_cancel"));
    }

    @Test
    public void identityThenBindPhoneThenNoticeAndSkipsAreKept() throws Exception {
        app.start();
        SdkFlow.register("r1", "pw");
        // These extras ask for identity that may be skipped, then phone binding, then a text
        // notice, shown in that order.
        SdkServer.setLoginExtras(Map.of("need_identity", "1", "force_identity", "0", "needbind", "1",
                "notification", Map.of("type", "txt", "title", "公告", "content", "维护", "can_close", "1")));
        AccountTest.submit(app, "r1", "pw");
        click(shown("user_identity_jump"), "user_identity_jump");
        Dialog bind = shown("xp_tv_bind_phone_jump");
        ((CheckBox) SdkFlow.view(bind, "xp_cb_bind_phone_remind")).setChecked(true);
        click(bind, "xp_tv_bind_phone_jump");
        Dialog notice = shown("xp_btn_dialog_confirm");
        // The page gets no login while the notice is still open.
        assertFalse(loggedIn(app));
        click(notice, "xp_btn_dialog_confirm");
        AccountTest.awaitLogin(app);

        // "Don't remind": the next login skips the bind-phone step, the others stay.
        AccountTest.submit(app, "r1", "pw");
        click(shown("user_identity_jump"), "user_identity_jump");
        notice = shown("xp_btn_dialog_confirm");
        assertNull(shownWith("xp_tv_bind_phone_jump"));
        click(notice, "xp_btn_dialog_confirm");
        AccountTest.awaitLogin(app);
    }

    @Test
    public void savedAccountListIsReadBackByANewStart() throws Exception {
        app.start();
        SdkFlow.register("s1", "pw1");
        AccountTest.login(app, "s1", "pw1");
        app.stop();
        // Only the in-memory list is cleared, so the start below must read the account back from
        // what was saved.
        AccountTest.newDevice();
        app.start();
        Dialog login = AccountTest.open(app);
        assertEquals("s1", text(login, "xp_et_login_username"));
        assertEquals("s1", AccountTest.lastRemembered());
    }
}
