// Stand-in replacing the outside library com.startobj.util (no registry serves it):
// POSTs the params as a form to their URL on a background thread and reports to the
// callback on the main thread.
package com.startobj.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SOHttpConnection {

    private static final int TIME_OUT = 8000;

    public static void get(Context context, final SORequestParams params,
                           final SOCallBack.SOCommonCallBack<String> callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Runnable result;
            try {
                final int code;
                final String body;
                HttpURLConnection conn = (HttpURLConnection) new URL(params.getUrl()).openConnection();
                try {
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(TIME_OUT);
                    conn.setReadTimeout(TIME_OUT);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(params.getParamsStr().getBytes(StandardCharsets.UTF_8));
                    }
                    code = conn.getResponseCode();
                    body = code == HttpURLConnection.HTTP_OK ? read(conn.getInputStream()) : null;
                } finally {
                    conn.disconnect();
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    result = () -> callBack.onSuccess(body);
                } else {
                    result = () -> callBack.onCodeError(
                            new SOCallBack.CodeErrorException(code, "HTTP " + code + " " + params.getUrl()));
                }
            } catch (final Exception e) {
                result = () -> callBack.onHttpError(e, false);
            }
            final Runnable report = result;
            handler.post(() -> {
                try {
                    report.run();
                } finally {
                    callBack.onFinished();
                }
            });
        }, "SOHttpConnection").start();
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
