/*
 * Sends form-encoded POST bodies to server endpoints and hands the reply text to a JuHeWebResult
 * callback. Each call starts its own thread, so requests run in parallel and their answers can
 * arrive in any order. The one shared Handler brings every answer back to the main thread. Both
 * endpoint helpers only append a path to JuHeConstants.JUHE_AD_SERVER and delegate to
 * doPostAction.
 */
package com.gartavia.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gartavia.callback.JuHeWebResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** POSTs to the JuHe servers on a worker thread; the answer comes back on the main thread. */
public class JuHeWebAction {
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static final JuHeWebAction instance = new JuHeWebAction();
    /**
     * Bound to the main looper at construction, so callbacks reach the UI thread whichever thread
     * started the request.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public static JuHeWebAction getInstance() {
        return instance;
    }

    /** Ad report (install, register, role login, level up). */
    public void doJuHeSendAdInfo(String body, JuHeWebResult cb) {
        // The URL is the constant followed directly by "report", so any separator between them has
        // to come from the constant.
        doPostAction(JuHeConstants.JUHE_AD_SERVER + "report", body, cb);
    }

    /** Ad update check. */
    public void doJuHeCheckAdUpdata(String body, JuHeWebResult cb) {
        doPostAction(JuHeConstants.JUHE_AD_SERVER + "update", body, cb);
    }

    /**
     * Sends the body as it is. A failed request answers {"success":false,"code":-1,"msg":…}, so
     * callers always get JSON.
     */
    public void doPostAction(final String url, final String body, final JuHeWebResult cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String res;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    int code = conn.getResponseCode();
                    // Any status other than 200, including another 2xx, counts as failure and is
                    // turned into the error JSON in the catch.
                    if (code != HttpURLConnection.HTTP_OK) throw new Exception("HTTP " + code);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[4096];
                        // Copies only the n bytes each read filled and stops when read returns -1
                        // at end of stream.
                        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                    }
                    res = new String(out.toByteArray(), StandardCharsets.UTF_8);
                } catch (Exception e) {
                    Log.d("kxd", "post " + url + " failed: " + e);
                    // JSONObject.quote escapes the message, and String.valueOf turns a null
                    // message into "null"; a 500 reply gives
                    // {"success":false,"code":-1,"msg":"HTTP 500"}.
                    res = "{\"success\":false,\"code\":-1,\"msg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
                }
                // Copied into a final local because the inner Runnable can only capture final
                // values.
                final String answer = res;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs exactly once per request, whether it succeeded or failed.
                        cb.result(answer);
                    }
                });
            }
        }).start();
    }
}
