/*
 * Checks that a role report made while the server is down is sent once, 15 to 25 seconds after the
 * report, and that the waiting does not keep the CPU busy. The account logs in, the server stops,
 * the report is made, and the server restarts one second later.
 */
package com.xf.main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.management.ManagementFactory;

import com.sun.management.OperatingSystemMXBean;

import standin.SdkServer;

import static com.xf.main.SdkCoreTest.role;
import static com.xf.main.SdkCoreTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The request queue's retry schedule. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreQueueTest {
    private final AppRule app = new AppRule();

    @After
    public void tearDown() {
        app.stop();
        SdkServer.stop();
    }

    @Test
    public void aFailedSendIsRetriedFifteenSecondsAfterTheReport() throws Exception {
        app.start();
        SdkFlow.register("queue1", "secret1");
        SdkFlow.login(app, "queue1", "secret1");
        SdkServer.stop();
        long reported = System.currentTimeMillis();
        OperatingSystemMXBean process = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        long cpu = process.getProcessCpuTime();
        new JavaScriptFunction(app.activity).onEnterGame(role("3"));
        // The condition is never true, so this just waits the full second while the first send
        // fails.
        AppRule.waitFor(() -> false, 1000);
        SdkServer.start();
        AppRule.waitFor(() -> !sent("user/role_login").isEmpty(), 28000);
        long after = System.currentTimeMillis() - reported;
        assertEquals(1, sent("user/role_login").size());
        assertTrue("retried after " + after + " ms", after >= 15000 && after < 25000);
        long busy = (process.getProcessCpuTime() - cpu) / 1000000;
        // CPU time is in nanoseconds, divided by 1000000 into ms; busy polling would use about as
        // much CPU as wall time, so under half is required, e.g. under 9000 ms for an 18000 ms
        // wait.
        assertTrue("the waiting queue used " + busy + " ms of CPU in " + after + " ms", busy < after / 2);
    }
}
