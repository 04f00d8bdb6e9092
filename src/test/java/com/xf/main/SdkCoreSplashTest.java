/*
 * Checks the splash path: with xp_use_splash on, starting the game activity launches
 * WelcomeActivity and holds back the SDK's init until the splash is gone. The test turns the
 * switch on in the package info Robolectric keeps for the app, reloads the config, starts the
 * host, runs the welcome screen by hand, then pauses and resumes the game activity to let init
 * continue.
 */
package com.xf.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.valtavo.msdk.ui.WelcomeActivity;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.SdkServer;

import static com.xf.main.SdkCoreTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The manifest switch xp_use_splash is turned on before the application reads it again. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreSplashTest {
    private final AppRule app = new AppRule();

    @After
    public void tearDown() {
        app.stop();
        SdkServer.stop();
    }

    @Test
    public void welcomeShowsItsLogoClosesAfterThreeSecondsAndInitWaitsForIt() {
        android.app.Application application = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName());
        info.applicationInfo.metaData.putBoolean("xp_use_splash", true);
        // ParamUtil reads the meta-data when loading, so it is reloaded after the edit; otherwise
        // the switch stays off.
        ParamUtil.loadConfig(application);

        MainActivity activity = app.start();
        Intent welcome = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // No upgrade check is sent while the welcome screen is pending.
        assertTrue(sent("app/upgrade").isEmpty());

        WelcomeActivity screen = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        assertNotNull(((ImageView) screen.findViewById(SdkFlow.id("xp_layout_welcome_logo"))).getDrawable());
        // Advances the main looper's clock: still open at 2.9 s, finished at 3.1 s, which pins the
        // close near the 3 s mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(screen.isFinishing());

        // Resuming after the splash continues init, which sends exactly one upgrade check and one
        // config fetch.
        app.controller.pause().resume();
        AppRule.waitFor(() -> !sent("app/config").isEmpty(), 8000);
        assertEquals(1, sent("app/upgrade").size());
        assertEquals(1, sent("app/config").size());
    }
}
