package com.xf.main;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.startobj.util.common.SOCommonUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import standin.SdkServer;

/** Steps a player takes in the SDK's screens, shared by the SDK's tests. */
public class SdkFlow {

    /** Registers an account straight at the service stand-in, as another device would. */
    public static String register(String name, String password) throws Exception {
        return post("user/register", "app_id=1001&username=" + URLEncoder.encode(name, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8"));
    }

    public static String post(String path, String body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(SdkServer.start() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static int id(String name) {
        return SOCommonUtil.getRes4Id(RuntimeEnvironment.getApplication(), name);
    }

    public static View view(Dialog dialog, String name) {
        return dialog.findViewById(id(name));
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The shown dialog holding the named view (a progress dialog may lie on top of it). */
    public static Dialog shownWith(String name) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && view(d, name) != null) {
                return d;
            }
        }
        return null;
    }

    /** The page asks for login; the login dialog shows. */
    public static Dialog openLogin(AppRule app) {
        new JavaScriptFunction(app.activity).onLogin();
        AppRule.waitFor(() -> shownWith("xp_et_login_username") != null, 5000);
        return shownWith("xp_et_login_username");
    }

    private static long loginsSent() {
        return ShadowLog.getLogsForTag("XF").stream().filter(l -> l.msg.startsWith("toJs:javascript:loginBack")).count();
    }

    /** Logs in through the login dialog and waits for the page's next loginBack. */
    public static Dialog login(AppRule app, String name, String password) {
        long before = loginsSent();
        Dialog dialog = openLogin(app);
        ((EditText) view(dialog, "xp_et_login_username")).setText(name);
        ((EditText) view(dialog, "xp_et_login_password")).setText(password);
        view(dialog, "xp_tv_login_now_login").performClick();
        AppRule.waitFor(() -> loginsSent() > before, 8000);
        return dialog;
    }
}
