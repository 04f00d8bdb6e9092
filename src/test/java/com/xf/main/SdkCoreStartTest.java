/*
 * Follows the SDK's start from a bare launch. With no permissions granted, the game activity opens
 * PermissionsActivity and nothing reaches the server. Once the three permissions are granted and
 * the result delivered, resuming the game activity runs the upgrade check, config fetch and device
 * activation, and only a later login starts heartbeats.
 */
package com.xf.main;

import android.content.Context;
import android.content.Intent;

import com.valtavo.msdk.ui.PermissionsActivity;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

import static com.xf.main.SdkCoreTest.sent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's start. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreStartTest {
    private final AppRule app = new AppRule();

    @After
    public void tearDown() {
        app.stop();
        SdkServer.stop();
    }

    @Test
    public void startAsksForPermissionsThenChecksFetchesActivatesAndBeats() throws Exception {
        SdkServer.start();
        MainActivity activity = SdkCoreTest.launch(app);
        AppRule.idle();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), asked.getComponent().getClassName());
        assertTrue(SdkServer.requests().isEmpty());

        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, asked).setup().get();
        // The screen's permission request as Robolectric recorded it; the exact list and order are
        // asserted.
        String[] permissions = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"}, permissions);
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so the screen sees every
        // permission granted and finishes.
        screen.onRequestPermissionsResult(0, permissions, new int[permissions.length]);
        assertTrue(screen.isFinishing());

        app.controller.pause().resume();
        // Init continues on resume; the wait ends once the device is marked active and a config
        // model exists.
        AppRule.waitFor(() -> SPUtil.isActivate(activity) && ParamUtil.getConfigModel() != null, 8000);
        // The upgrade check is the server's first request, carrying app_id 1001.
        assertEquals("app/upgrade", SdkServer.requests().get(0).path());
        assertEquals("1001", SdkServer.requests().get(0).params().get("app_id"));
        assertEquals(1, sent("app/config").size());
        assertEquals(1, sent("device/activate").size());
        assertNotNull(ParamUtil.getConfigModel());
        // The device id is d plus 16 lowercase hex digits, and the channel demo is stored in the
        // kwd_info preferences.
        assertTrue(SPUtil.getDeviceId(), SPUtil.getDeviceId().matches("d[0-9a-f]{16}"));
        assertEquals("demo", activity.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).getString("xp_channel", ""));

        // Activation alone sends no heartbeat; heartbeats begin after a login.
        assertTrue(sent("user/heartbeat").isEmpty());
        SdkFlow.register("start1", "secret1");
        SdkFlow.login(app, "start1", "secret1");
        AppRule.waitFor(() -> !sent("user/heartbeat").isEmpty(), 8000);
        assertFalse(sent("user/heartbeat").isEmpty());
    }
}
