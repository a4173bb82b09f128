/*
 * Runs each HTTP GET on a new thread and hands the outcome back on the main thread. requestGet
 * builds the query string from the map and reads the whole response body as UTF-8. It then posts a
 * Runnable that picks onSuccess or onFailed by status. HttpCallback is the only way a result
 * leaves; nothing is returned, and calls share no state.
 */
package com.galbevel.channel.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpManager {

    public interface HttpCallback {
        void onSuccess(String result);

        void onFailed(String error, int code);
    }

    /**
     * GETs url followed by the URL-encoded params (those not null) on a worker thread, and answers on the main
     * thread: onSuccess with the body for HTTP 200, else onFailed with the status (-1 when the
     * request threw).
     */
    public static void requestGet(final String url, final Map<String, ?> params, final HttpCallback callback) {
        // Built on the caller's thread but bound to the main Looper, so the callback runs on the
        // main thread whoever calls.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body;
                try {
                    StringBuilder query = new StringBuilder(url);
                    // A null params map throws here, and the catch turns that into status -1 with
                    // the exception text as the body.
                    for (Map.Entry<String, ?> entry : params.entrySet()) {
                        if (entry.getValue() == null) {
                            continue;
                        }
                        // url must already end in '?' or '&', since each pair adds key=value&. For
                        // example {a=1, b=null} on "x?" gives "x?a=1&".
                        query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append('&');
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(10000);
                    code = connection.getResponseCode();
                    // Non-200 bodies come from the error stream, which can be null; the loop then
                    // reads nothing and the body is empty.
                    InputStream in = code == 200 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    connection.disconnect();
                    body = out.toString("UTF-8");
                } catch (Exception e) {
                    // code stays -1 only when the failure came before getResponseCode returned.
                    body = String.valueOf(e);
                }
                final int status = code;
                final String result = body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == 200) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailed(result, status);
                        }
                    }
                });
            }
        }).start();
    }
}
