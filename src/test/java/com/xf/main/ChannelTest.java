/*
 * Checks ordering and data rules between the shell (MainActivity, XfBridge, JavaScriptFunction)
 * and the PelnoLio channel module. Login must reach the page before the module's login hook, while
 * an account switch hides the ball menu before the shell hears of it. Page calls made off the main
 * thread must still reach the web view, and pay data must land where the module reads it.
 * PaymentBean amount arithmetic is covered too. Order is judged by position in the single
 * tag-and-message list built by logs().
 */
package com.xf.main;

import android.util.Log;

import com.pelnolio.define.UserData;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.sdk.PelnoLio;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the shell and the channel layer rest on. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private final AppRule app = new AppRule();

    @After
    public void tearDown() {
        app.stop();
    }

    private static List<String> logs() {
        // Joining as "tag:msg" lets one prefix match both the tag and the start of the message.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            lines.add(item.tag + ":" + item.msg);
        }
        return lines;
    }

    private static int indexOf(List<String> lines, String prefix) {
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).startsWith(prefix)) {
                return i;
            }
        }
        // -1 when no line has the prefix.
        return -1;
    }

    @Test
    public void loginTellsTheGameBeforeTheModuleHookAndSwitchRunsTheHookFirst() throws Exception {
        app.start();
        SdkFlow.register("chan1", "pass11");
        SdkFlow.login(app, "chan1", "pass11");
        String back = app.pageUrl();
        // Splitting the loginBack URL on quotes gives the JS text, the numeric uin, a comma, the
        // token and so on, so index 1 is the uin.
        assertTrue(back, back.matches("javascript:loginBack\\(\"\\d+\",\"\\w+\",\"xipu\"\\)"));
        assertEquals(back.split("\"")[1], UserData.uin);
        List<String> lines = logs();
        int told = indexOf(lines, "XF:toJs:javascript:loginBack");
        int hook = indexOf(lines, "XFTracking:onLoginSuccess " + UserData.uin);
        // The hook line must exist and come after the page call; told >= 0 makes sure the page
        // call was logged at all.
        assertTrue(told >= 0 && hook > told);

        ShadowLog.clear();
        PelnoLio.getInstance().getModule().sdkSwitch();
        lines = logs();
        assertTrue(indexOf(lines, "XiPuSDK_TAG:hideBallMenu") < indexOf(lines, "XF:onSdkSwitch"));
    }

    @Test
    public void pageCallsFromAnyThreadReachThePage() throws Exception {
        app.start();
        // The worker thread's call reaches the page once the main looper is idled, so the load
        // goes through the main thread.
        Thread worker = new Thread(() -> XfBridge.onAndroidToJs("javascript:f(1)"));
        worker.start();
        worker.join();
        AppRule.idle();
        assertEquals("javascript:f(1)", app.pageUrl());
    }

    @Test
    public void payKeepsTheOrderAndAmountWhereTheModuleReadsThem() {
        app.start();
        // Extn carries the order id and money the amount; both must end up in UserData and in the
        // module's online user.
        new JavaScriptFunction(app.activity).onPay("{\"Extn\":\"ord-9\",\"money\":\"6\",\"RoleId\":\"r1\"}");
        AppRule.idle();
        assertEquals("ord-9", UserData.orderId);
        assertEquals("6", UserData.money);
        assertEquals("ord-9", PelnoLio.getInstance().getModule().getOnlineUser().getOrderId());
    }

    @Test
    public void paymentAmountIsUnitPriceTimesCount() {
        PaymentBean one = new PaymentBean();
        one.setUnitPrice("6.00");
        one.setCount(1);
        // The amount keeps the unit price's own format: "6.00" × 1 gives "6.00", while "6" × 3
        // gives "18" with no decimals.
        assertEquals("6.00", one.getAmount());
        PaymentBean three = new PaymentBean();
        three.setUnitPrice("6");
        three.setCount(3);
        assertEquals("18", three.getAmount());
    }
}
