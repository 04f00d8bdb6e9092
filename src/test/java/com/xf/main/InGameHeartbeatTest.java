/*
 * Checks the heartbeat's alerts. A reply flagged 0 shows its text in a dialog that the cancel
 * button only dismisses. Once the server switches to flag 1, the next alert's cancel kills the
 * process. The reply can change mid-test because the heartbeat keeps polling at status_interval
 * after login. Alert text is read through alert, which InGameForcedQuitTest also uses.
 */
package com.xf.main;

import android.app.Dialog;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.Map;

import standin.SdkServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The heartbeat's anti-addiction alerts. */
@RunWith(RobolectricTestRunner.class)
public class InGameHeartbeatTest {

    static String alert(Dialog d) {
        TextView text = (TextView) SdkFlow.view(d, "xp_tv_dialog_content");
        // Returns "" when the dialog has no content view, so startsWith checks in waits do not
        // throw before the alert appears.
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void heartbeatAlertShowsAndItsQuitEndsTheGame() throws Exception {
        SdkServer.setConfigExtras(Map.of("status_interval", 1));
        SdkServer.setHeartbeat("You have played 3 hours", 0);
        AppRule app = new AppRule();
        app.start();
        // The player pressed back twice and chose to stay: the game's exit listener is in place.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AppRule.idle();
        // Cancelling the exit dialog keeps the game running with its exit listener in place.
        SdkFlow.latestDialog().cancel();
        InGameTest.login(app, "night1");
        // isShowing is needed because latestDialog may still be the cancelled exit dialog until
        // the alert appears.
        AppRule.waitFor(() -> SdkFlow.latestDialog().isShowing() && alert(SdkFlow.latestDialog()).startsWith("You"), 8000);
        Dialog dialog = SdkFlow.latestDialog();
        assertEquals("You have played 3 hours", alert(dialog));
        SdkFlow.view(dialog, "xp_btn_dialog_cancel").performClick();
        // With flag 0, cancel only closes the alert and the game goes on.
        assertFalse(dialog.isShowing());

        // The heartbeat keeps polling, so the next reply carries flag 1 and its alert quits the
        // game.
        SdkServer.setHeartbeat("Time to rest", 1);
        AppRule.waitFor(() -> alert(SdkFlow.latestDialog()).startsWith("Time"), 8000);
        SdkFlow.view(SdkFlow.latestDialog(), "xp_btn_dialog_cancel").performClick();
        AppRule.idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
