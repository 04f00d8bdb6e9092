/*
 * Robolectric tests of the SDK's account flows, along with the static steps that AccountRulesTest
 * imports. The steps find the showing dialog by a view's resource name through SdkFlow, then type,
 * click, read text and wait for toasts. A login counts as done when the page's last URL starts
 * with javascript:loginBack. submit first blanks the page, so each awaitLogin waits for a new
 * callback rather than one left from an earlier login. Login extras set on SdkServer for each test
 * add identity, bind-phone, notice and marquee steps; tearDown resets them and the ParamUtil
 * models before stopping the app.
 */
package com.xf.main;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.view.MarqueeTextView;
import com.valtavo.msdk.custom.view.MenuBallImageView;
import com.valtavo.msdk.ui.ImageNotifyActivity;
import com.valtavo.msdk.ui.WebNotifyActivity;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import standin.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account flows, through the dialogs the SDK opens when the page asks for login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final AppRule app = new AppRule();

    @After
    public void tearDown() {
        SdkServer.setLoginExtras(null);
        ParamUtil.setAnnouncementModel(null);
        ParamUtil.setMarqueeModel(null);
        app.stop();
    }

    // ---- steps shared by the account tests

    /** The showing dialog whose view of that id name is on screen, waiting for it. */
    static Dialog shown(String name) {
        // A one-slot array lets the lambda keep the dialog it found, because a lambda cannot
        // assign a local variable.
        Dialog[] found = new Dialog[1];
        AppRule.waitFor(() -> (found[0] = SdkFlow.shownWith(name)) != null, 8000);
        // If no dialog shows after up to 8 s of polling, the test fails with the id name as the
        // message.
        assertNotNull(name + " not on screen", found[0]);
        return found[0];
    }

    static void type(Dialog d, String name, String text) {
        ((TextView) SdkFlow.view(d, name)).setText(text);
    }

    static String text(Dialog d, String name) {
        return ((TextView) SdkFlow.view(d, name)).getText().toString();
    }

    static void click(Dialog d, String name) {
        SdkFlow.view(d, name).performClick();
    }

    static String str(String name) {
        return SOCommonUtil.S(RuntimeEnvironment.getApplication(), name);
    }

    /** Waits for that toast; returns the latest toast text. */
    static String toast(String expected) {
        // Returns the latest text even when the wait runs out, so the caller's assertEquals shows
        // what did appear.
        AppRule.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Forgets what the page was last sent, so a later loginBack is seen as new. */
    static void markPage(AppRule app) {
        app.webView().loadUrl("about:blank");
    }

    static boolean loggedIn(AppRule app) {
        // String.valueOf turns a null URL into "null", which never matches, so a page with no URL
        // counts as not logged in.
        return String.valueOf(app.pageUrl()).startsWith("javascript:loginBack");
    }

    static void awaitLogin(AppRule app) {
        AppRule.waitFor(() -> loggedIn(app), 8000);
        // The URL is the failure message, so a timeout shows what the page got instead.
        assertTrue(app.pageUrl(), loggedIn(app));
    }

    /** The page asks for login; the login dialog shows (found among all dialogs: a progress may show above it). */
    static Dialog open(AppRule app) {
        return SdkFlow.openLogin(app);
    }

    /** Types an account into the login dialog the page opens and submits it. */
    static Dialog submit(AppRule app, String name, String password) {
        // Blanking the page first makes awaitLogin wait for this login's callback.
        markPage(app);
        Dialog login = open(app);
        type(login, "xp_et_login_username", name);
        type(login, "xp_et_login_password", password);
        click(login, "xp_tv_login_now_login");
        return login;
    }

    static void login(AppRule app, String name, String password) {
        submit(app, name, password);
        // Fails if no loginBack reaches the page within 8 s.
        awaitLogin(app);
    }

    /** No remembered account, as on a new device (the list in memory only; the saved file stays). */
    static void newDevice() {
        ParamUtil.getUserModelList().clear();
    }

    static String lastRemembered() {
        List<com.valtavo.msdk.model.UserModel> list = ParamUtil.getUserModelList();
        // The newest account is the last element; an empty list throws.
        return list.get(list.size() - 1).getUsername();
    }

    static String code(String phone) {
        // Waits up to 5 s for SdkServer to record a code for the number.
        AppRule.waitFor(() -> SdkServer.lastCode(phone) != null, 5000);
        return SdkServer.lastCode(phone);
    }

    static String phone(String tail) {
        // Builds 139 plus eight digits from the tag's hash, so one tag always gives the same
        // 11-digit phone; a hash of 123 gives 13900000123.
        return "139" + String.format("%08d", Math.abs(tail.hashCode()) % 100000000);
    }

    // ---- login

    @Test
    public void loginFromThePageStartsBallAndMarquee() throws Exception {
        app.start();
        // register returns the server's JSON; the openid under data.userentity is the value
        // loginBack must carry.
        String openid = new org.json.JSONObject(SdkFlow.register("a1", "pw1")).getJSONObject("data")
                .getJSONObject("userentity").getString("openid");
        LocalDate today = LocalDate.now();
        // One marquee entry is valid from yesterday to tomorrow for the whole day, so it is live
        // whenever the test runs.
        SdkServer.setLoginExtras(Map.of("game_announce_config", List.of(Map.of("interval", 1, "circle_times", 1,
                "start_date", today.minusDays(1).toString(), "end_date", today.plusDays(1).toString(),
                "start_time", "00:00:00", "end_time", "23:59:59", "distance_x", 100, "distance_y", 0,
                "content", "欢迎来到游戏", "link", ""))));
        login(app, "a1", "pw1");
        // The callback carries the openid, a 32-character hex token and "xipu".
        assertTrue(app.pageUrl(), app.pageUrl().matches("javascript:loginBack\\(\"" + openid + "\",\"[0-9a-f]{32}\",\"xipu\"\\)"));
        View decor = app.activity.getWindow().getDecorView();
        // The floating ball shows in the activity's window once login is done.
        assertTrue(SdkFlow.find(decor, MenuBallImageView.class).isShown());
        // The marquee view may be added later, so the test waits for it before reading its text.
        AppRule.waitFor(() -> SdkFlow.find(decor, MarqueeTextView.class) != null, 5000);
        assertEquals("欢迎来到游戏", SdkFlow.find(decor, MarqueeTextView.class).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServiceMessageOnly() throws Exception {
        app.start();
        SdkFlow.register("a2", "pw2");
        Dialog login = submit(app, "a2", "nope");
        // The toast is the service's message for the wrong password.
        assertEquals("密码错误", toast("密码错误"));
        AppRule.idle();
        // The refusal leaves the page without a login and the dialog still open.
        assertFalse(loggedIn(app));
        assertTrue(login.isShowing());
    }

    // ---- remembered accounts

    @Test
    public void secondLoginOffersRememberedAccountsAndOneCanBeDeleted() throws Exception {
        app.start();
        SdkFlow.register("b1", "pw1");
        SdkFlow.register("b2", "pw2");
        // Starting with no remembered accounts makes b1 and b2 the only two entries.
        newDevice();
        login(app, "b1", "pw1");
        login(app, "b2", "pw2");
        Dialog login = open(app);
        // The account logged in last fills both fields.
        assertEquals("b2", text(login, "xp_et_login_username"));
        assertEquals("pw2", text(login, "xp_et_login_password"));
        click(login, "xp_ib_login_userlist");
        ListView list = (ListView) SdkFlow.view(login, "xp_lv_login_userlist");
        assertTrue(list.isShown());
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 holds b2, the newer entry; its first child shows the name and its second child
        // deletes it.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("b2", ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
        ((ViewGroup) row).getChildAt(1).performClick();
        // Deleting b2 leaves one row, makes b1 the newest and empties the username field.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("b1", lastRemembered());
        assertEquals("", text(login, "xp_et_login_username"));
    }

    // ---- registration

    /** A new device (no remembered account) takes the one-key form, as filled or with its own name. */
    private Dialog oneKeyForm() {
        newDevice();
        click(open(app), "xp_tv_login_onekey_register");
        Dialog reg = shown("xp_et_register_account");
        // The generated name arrives after the form shows, so the form is handed back only once
        // the field is filled.
        AppRule.waitFor(() -> !text(reg, "xp_et_register_account").isEmpty(), 5000);
        return reg;
    }

    private void confirmRegistration(Dialog reg, String button) {
        ((CheckBox) SdkFlow.view(reg, button.contains("phone")
                ? "xp_cb_register_phone_agree_protocol" : "xp_cb_register_account_agree_protocol")).setChecked(true);
        markPage(app);
        click(reg, button);
        // Registration ends in a dialog; closing it with cancel lets the login go through to the
        // page.
        click(shown("xp_btn_dialog_cancel"), "xp_btn_dialog_cancel");
        awaitLogin(app);
    }

    @Test
    public void oneKeyAccountIsFilledAndLogsIn() {
        app.start();
        Dialog reg = oneKeyForm();
        String name = text(reg, "xp_et_register_account");
        // A generated name is k followed by eight digits, and a password is filled in as well.
        assertTrue(name, name.matches("k\\d{8}"));
        assertFalse(text(reg, "xp_et_register_password").isEmpty());
        confirmRegistration(reg, "xp_tv_register_account_register");
        assertEquals(name, lastRemembered());
    }

    @Test
    public void registerByAccountAndByPhoneWithTheCode() throws Exception {
        app.start();
        Dialog reg = oneKeyForm();
        type(reg, "xp_et_register_account", "c1");
        type(reg, "xp_et_register_password", "pw1");
        confirmRegistration(reg, "xp_tv_register_account_register");
        assertEquals("c1", lastRemembered());
        // A direct post checks that the server keeps the account with that password; code 0 counts
        // as success.
        assertTrue(SdkFlow.post("user/login", "app_id=1001&username=c1&password=pw1").contains("\"code\":0"));

        String phone = phone("c2");
        click(open(app), "xp_tv_login_phone_register");
        reg = shown("xp_et_register_phone");
        type(reg, "xp_et_register_phone", phone);
        click(reg, "xp_tv_register_sendcode");
        // The test types the code the server recorded, as a user would from the message.
        type(reg, "xp_et_register_code", code(phone));
        type(reg, "xp_ed_register_phonepwd", "pw2");
        confirmRegistration(reg, "xp_tv_register_phone_register");
        assertEquals(phone, lastRemembered());
    }

    // ---- forgotten password

    @Test
    public void forgottenPasswordIsResetByCodeThenLogsIn() throws Exception {
        app.start();
        String phone = phone("d1");
        // The account is made directly on the server with the password old, without going through
        // the dialogs.
        SdkFlow.post("user/send_verifycode", "app_id=1001&phone=" + phone);
        SdkFlow.post("user/phone_register", "app_id=1001&phone=" + phone + "&password=old&verify_code=" + SdkServer.lastCode(phone));
        click(open(app), "xp_tv_login_forget_password");
        Dialog forget = shown("xp_et_forget_phone");
        type(forget, "xp_et_forget_phone", phone);
        click(forget, "xp_tv_forget_sendcode");
        type(forget, "xp_et_forget_code", code(phone));
        type(forget, "xp_ed_forget_phone_pwd", "new1");
        click(forget, "xp_tv_forget_phone_confirm");
        // After the reset, a dialog is closed with cancel, and the login dialog shows with the
        // phone filled in.
        click(shown("xp_btn_dialog_cancel"), "xp_btn_dialog_cancel");
        Dialog login = shown("xp_et_login_username");
        assertEquals(phone, text(login, "xp_et_login_username"));
        // Logging in with the new password reaches the page.
        type(login, "xp_et_login_password", "new1");
        click(login, "xp_tv_login_now_login");
        awaitLogin(app);
    }

    // ---- real name, phone binding and notices

    @Test
    public void realNameThenBindPhoneBeforeTheGameGetsTheLogin() throws Exception {
        app.start();
        SdkFlow.register("e1", "pw1");
        // force_identity 1 hides the skip button, as the next assert checks.
        SdkServer.setLoginExtras(Map.of("need_identity", "1", "force_identity", "1", "needbind", "1"));
        submit(app, "e1", "pw1");
        Dialog id = shown("xp_et_bind_identity_name");
        assertEquals(View.GONE, SdkFlow.view(id, "user_identity_jump").getVisibility());
        type(id, "xp_et_bind_identity_name", "张三");
        type(id, "xp_et_bind_identity_card", "110101199001011234");
        click(id, "xp_tv_bind_identity_confirm");
        Dialog bind = shown("xp_et_bind_phone");
        // Identity status is "1" once the name and card are accepted, yet the page still has no
        // login until the phone is bound.
        assertEquals("1", ParamUtil.getIdentityStatus());
        assertFalse(loggedIn(app));
        String phone = phone("e1");
        type(bind, "xp_et_bind_phone", phone);
        click(bind, "xp_tv_bind_sendcode");
        type(bind, "xp_et_bind_code", code(phone));
        click(bind, "xp_tv_bind_phone_confirm");
        awaitLogin(app);
        // The bound number is stored on the current user.
        assertEquals(phone, ParamUtil.getUserModel().getPhone());
    }

    /** Logs in with a notice of that type; the game gets the login only once the notice is closed. */
    private void loginWithNotice(String name, Map<String, ?> notice) throws Exception {
        SdkFlow.register(name, "pw");
        // Only the notification is set, so the notice is the one step between login and the page.
        SdkServer.setLoginExtras(Map.of("notification", notice));
        submit(app, name, "pw");
    }

    private void closeNotice(Class<? extends Activity> screen, int request, int result) {
        ShadowActivity host = shadowOf(app.activity);
        // Image and HTML notices start an activity for result instead of a dialog; this waits up
        // to 8 s for it.
        AppRule.waitFor(() -> host.peekNextStartedActivityForResult() != null, 8000);
        ShadowActivity.IntentForResult started = host.getNextStartedActivityForResult();
        // The started screen and its request code must match the notice type.
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(request, started.requestCode);
        assertFalse(loggedIn(app));
        // Builds the started notice screen and presses back, which must finish it with the given
        // result code.
        Activity notice = Robolectric.buildActivity(screen, started.intent).setup().get();
        notice.onBackPressed();
        assertTrue(notice.isFinishing());
        assertEquals(result, shadowOf(notice).getResultCode());
        // Handing that result to the host is what lets the login reach the page.
        host.receiveResult(started.intent, result, null);
        awaitLogin(app);
    }

    @Test
    public void textImageAndHtmlNoticesShowBeforeTheLogin() throws Exception {
        app.start();
        // A text notice shows as a dialog, and the login reaches the page only after confirm.
        loginWithNotice("f1", Map.of("type", "txt", "title", "公告", "content", "停服维护", "can_close", "1", "url", ""));
        Dialog notice = shown("xp_btn_dialog_confirm");
        assertEquals("停服维护", text(notice, "xp_tv_dialog_content"));
        assertFalse(loggedIn(app));
        click(notice, "xp_btn_dialog_confirm");
        awaitLogin(app);

        // The image address is built on what SdkServer.start returns.
        loginWithNotice("f2", Map.of("type", "img", "title", "活动", "image", SdkServer.start() + "static/quit.png", "can_close", "1", "url", ""));
        closeNotice(ImageNotifyActivity.class, XiPuConfigInfo.REQUESTCODE_IMAGENOTIFY, XiPuConfigInfo.RESULTCODE_IMAGENOTIFY);
        // HTML content opens the web notice screen, which has its own request and result codes.
        loginWithNotice("f3", Map.of("type", "html", "title", "活动", "content", "<p>新版本</p>", "can_close", "1", "url", ""));
        closeNotice(WebNotifyActivity.class, XiPuConfigInfo.REQUESTCODE_WEBNOTIFY, XiPuConfigInfo.RESULTCODE_WEBNOTIFY);
    }
}
