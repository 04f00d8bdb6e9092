/*
 * Covers a forced quit from the heartbeat when the player never opened the exit dialog. With
 * status_interval set to 1 and a heartbeat reply flagged 1, the alert's cancel button kills the
 * process and finishes the activity.
 */
package com.xf.main;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.Map;

import standin.SdkServer;

import static com.xf.main.InGameHeartbeatTest.alert;
import static org.junit.Assert.assertTrue;

/** A forced quit from the heartbeat before the player ever opened the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class InGameForcedQuitTest {

    @Test
    public void heartbeatQuitEndsTheGameWithoutTheExitDialogOpenedBefore() throws Exception {
        // Set before start so the login already uses the short interval and the alert arrives
        // within the 8 s wait.
        SdkServer.setConfigExtras(Map.of("status_interval", 1));
        SdkServer.setHeartbeat("Time to rest", 1);
        AppRule app = new AppRule();
        app.start();
        InGameTest.login(app, "night2");
        AppRule.waitFor(() -> alert(SdkFlow.latestDialog()).startsWith("Time"), 8000);
        // On a flag-1 alert the cancel button is the quit path.
        SdkFlow.view(SdkFlow.latestDialog(), "xp_btn_dialog_cancel").performClick();
        AppRule.idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(app.activity.isFinishing());
    }
}
