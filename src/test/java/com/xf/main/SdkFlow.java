package com.xf.main;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import standin.SdkServer;

import static org.junit.Assert.assertNotNull;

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

    /** The newest showing dialog with the named view on screen (a progress dialog may lie on top of it). */
    public static Dialog shownWith(String name) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            View v = view(all.get(i), name);
            if (all.get(i).isShowing() && v != null && v.isShown()) {
                return all.get(i);
            }
        }
        return null;
    }

    /** The first view of that type in the tree under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T t = find(((ViewGroup) root).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The page asks for login; the login dialog shows. */
    public static Dialog openLogin(AppRule app) {
        new JavaScriptFunction(app.activity).onLogin();
        AppRule.waitFor(() -> shownWith("xp_et_login_username") != null, 8000);
        Dialog login = shownWith("xp_et_login_username");
        assertNotNull("login dialog not on screen", login);
        return login;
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
