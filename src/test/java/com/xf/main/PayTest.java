/*
 * Drives a payment from the page bridge's onPay through BrowserActivity's cashier on SdkServer and
 * records what the game's XFListener hears. setUp starts the host, logs a fresh player in and
 * installs a listener that appends "paid" or "failed" to results. Each test gets the started
 * intent from pay, opens the checkout page with it, and clicks kwsdk links by handing them to the
 * WebView's client. Results are asserted as an ordered list, so every step that reports nothing to
 * the game must keep the list's size unchanged for the later checks to hold.
 */
package com.xf.main;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.pelnolio.define.OnlineUser;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.sdk.PelnoLio;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.smtt.sdk.WebView;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.ui.BrowserActivity;
import com.xf.main.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * A complete order; the other tests build bad orders by text replacement, so "Ann" and
     * "money":"6" must keep exactly this spelling.
     */
    private static final String ORDER = "{\"Extn\":\"ord-1\",\"itemid\":\"p1\",\"GoodsName\":\"60 gems\",\"money\":\"6\",\"RoleId\":\"r1\","
            + "\"RoleName\":\"Ann\",\"ServerId\":\"s1\",\"ServerName\":\"S1\",\"RoleLevel\":\"3\",\"RoleVip\":\"0\"}";
    private final AppRule app = new AppRule();
    /** What the game was told about each payment. */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app.start();
        // The suffix keeps names apart across runs against one server: nanoTime 123456789 gives
        // 123456789 % 100000 = 56789, so payer56789.
        InGameTest.login(app, "payer" + System.nanoTime() % 100000);
        // Set after login so this listener is the one the SDK calls for payments; only the pay
        // callbacks record anything, into a copy-on-write list the waiting test reads while
        // callbacks add to it.
        PelnoLio.getInstance().setLoginListener(new XFListener() {
            public void onLoginSuccess(OnlineUser u) { }
            public void onLoginFailed(String msg) { }
            public void onSdkLogout() { }
            public void onSdkSwitch() { }
            public void onPaySuccess(OnlineUser u) { results.add("paid"); }
            public void onPayFailed(String msg) { results.add("failed"); }
        });
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Peeking leaves the started intent queued, so getNextStartedActivity can then remove and
     * return it, leaving the queue empty for later checks such as the null check in the refusal
     * test.
     */
    private Intent pay(String json) {
        new JavaScriptFunction(app.activity).onPay(json);
        AppRule.waitFor(() -> shadowOf(app.activity).peekNextStartedActivity() != null, 5000);
        return shadowOf(app.activity).getNextStartedActivity();
    }

    /** Opens the pay page, returns its kwsdk links as the stand-in's cashier serves them. */
    private List<String> links(BrowserActivity page) throws Exception {
        // The page is waited on until loaded, then its URL is fetched again over HTTP so the raw
        // HTML can be searched.
        String url = InGameTest.loaded((WebView) page.findViewById(SdkFlow.id("xp_wv_browser")));
        List<String> links = new ArrayList<>();
        try (InputStream in = new URL(url).openStream()) {
            Matcher m = Pattern.compile("href=\"(kwsdk://[^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) {
                links.add(m.group(1));
            }
        }
        return links;
    }

    private BrowserActivity open(Intent intent) {
        // setup runs create, start and resume, so the returned page is live.
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    private void click(BrowserActivity page, String link) {
        WebView web = (WebView) page.findViewById(SdkFlow.id("xp_wv_browser"));
        // The client must claim the link by returning true; a kwsdk link it lets through fails
        // with the link as the message.
        assertTrue(link, web.getWebViewClient().shouldOverrideUrlLoading(web, link));
    }

    @Test
    public void payFromThePageEndsUnpaidOrPaid() throws Exception {
        Intent intent = pay(ORDER);
        String order = SdkServer.lastOrder();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(order, intent.getStringExtra("out_trade_no"));
        // ORDER's money, Extn and RoleName come through as amount, callback and role_name.
        HashMap<?, ?> params = (HashMap<?, ?>) intent.getSerializableExtra("paramsMap");
        assertEquals("6", params.get("amount"));
        assertEquals("ord-1", params.get("callback"));
        assertEquals("Ann", params.get("role_name"));

        BrowserActivity page = open(intent);
        String url = InGameTest.loaded((WebView) page.findViewById(SdkFlow.id("xp_wv_browser")));
        // SdkServer.start returns the server's base address; the cashier page hangs off it and
        // names the order just created.
        assertTrue(url, url.startsWith(SdkServer.start() + "h5pay/cashier?") && url.contains("out_trade_no=" + order));
        List<String> links = links(page);
        // An unpaid order offers five links in this order: alipay, wxpay, unpay_plugin, a fourth
        // that is not clicked, and close_window_pay_cancel.
        assertEquals(5, links.size());

        click(page, links.get(0)); // alipay
        // Alipay ends as a failed result and finishes the page, so a new page is opened for the
        // next link.
        AppRule.waitFor(() -> !results.isEmpty(), 8000);
        assertEquals(List.of("failed"), results);
        assertTrue(page.isFinishing());

        page = open(intent);
        // The wxpay link only toasts the install prompt and tells the game nothing, which keeps
        // results at one entry.
        click(page, links.get(1)); // wxpay
        AppRule.idle();
        assertEquals(string("xp_ask_wechat_install"), ShadowToast.getTextOfLatestToast());

        // The unpay_plugin link opens an install offer dialog and keeps the page open, still
        // without a result.
        click(page, links.get(2)); // unpay_plugin
        AppRule.idle();
        Dialog offer = SdkFlow.latestDialog();
        assertEquals(string("xp_ask_unpay_install"), ((TextView) SdkFlow.view(offer, "xp_tv_dialog_content")).getText().toString());
        assertTrue(offer.isShowing());
        assertFalse(page.isFinishing());

        // Cancelling reports a second failure, so results becomes failed, failed.
        click(page, links.get(4)); // close_window_pay_cancel
        AppRule.waitFor(() -> results.size() > 1, 5000);
        assertEquals(List.of("failed", "failed"), results);

        // Once the server marks the order paid, a new cashier shows only the success link;
        // clicking it adds paid as the third result, and the tracking log holds Extn, money and
        // RoleLevel from ORDER, here ord-1,6,3.
        SdkServer.markPaid(order);
        page = open(intent);
        List<String> done = links(page);
        assertEquals(List.of("kwsdk://close_window_pay_success"), done);
        click(page, done.get(0));
        AppRule.waitFor(() -> results.size() > 2, 5000);
        assertEquals("paid", results.get(2));
        assertTrue(ShadowLog.getLogsForTag("XFTracking").stream().anyMatch(l -> l.msg.equals("onPay ord-1,6,3")));
    }

    @Test
    public void weChatPayResultQueriesTheOrder() {
        Intent pay = pay(ORDER);
        BrowserActivity page = open(pay);
        String content = "{\"prepayid\":\"wx1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\"}";
        // Robolectric only records the start, so the recorded intent is used to build the WeChat
        // entry activity by hand with the prepay content.
        page.startActivityForResult(new Intent(page, WXPayEntryActivity.class).putExtra("content", content), XiPuConfigInfo.WX_PAY);
        Intent started = shadowOf(page).getNextStartedActivity();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, started).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // An ERR_OK answer must finish the entry with result code WX_PAY, not RESULT_OK, and carry
        // errCode in the result intent; -9 is only read if that extra is absent.
        entry.onResp(resp); // as the WeChat SDK calls it with WeChat's answer
        assertTrue(entry.isFinishing());
        assertEquals(XiPuConfigInfo.WX_PAY, shadowOf(entry).getResultCode());
        assertEquals(BaseResp.ErrCode.ERR_OK, shadowOf(entry).getResultIntent().getIntExtra("errCode", -9));
        // Hands the entry's result back to the page as the framework would; even with ERR_OK the
        // game hears failed, and the last h5pay/query_order request names this intent's order.
        shadowOf(page).receiveResult(started, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        AppRule.waitFor(() -> !results.isEmpty(), 8000);
        assertEquals(List.of("failed"), results);
        List<SdkServer.Request> queries = SdkCoreTest.sent("h5pay/query_order");
        assertEquals(pay.getStringExtra("out_trade_no"), queries.get(queries.size() - 1).params().get("out_trade_no"));
    }

    @Test
    public void incompleteRoleOrZeroAmountIsRefused() {
        // Remembered so the test can show that neither bad order made a server order.
        String before = SdkServer.lastOrder();
        // An empty RoleName is refused with this exact toast text.
        new JavaScriptFunction(app.activity).onPay(ORDER.replace("\"Ann\"", "\"\""));
        AppRule.idle();
        assertEquals("pay() RoleEntity parameter is not complete", ShadowToast.getTextOfLatestToast());
        // A zero amount is refused too; the proof is an unchanged lastOrder and no started
        // activity.
        new JavaScriptFunction(app.activity).onPay(ORDER.replace("\"money\":\"6\"", "\"money\":\"0\""));
        AppRule.idle();
        assertEquals(before, SdkServer.lastOrder());
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }

    private String string(String name) {
        // getIdentifier gives 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        return app.activity.getString(app.activity.getResources().getIdentifier(name, "string", app.activity.getPackageName()));
    }
}
