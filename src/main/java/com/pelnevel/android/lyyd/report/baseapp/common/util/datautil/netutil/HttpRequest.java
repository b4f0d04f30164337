/*
 * Sends form posts on a shared cached thread pool and hands the parsed reply back through the main
 * looper. post encodes the form and calls onStart on the caller's thread. A worker then runs send
 * and turns the body into a JsonObject, or builds a network-error reply when an IOException is
 * thrown. deliver then picks onSuccess or onFailure and always ends with onFinish. The only state
 * kept per object is the cancelled flag, checked just before delivery.
 */
package com.pelnevel.android.lyyd.report.baseapp.common.util.datautil.netutil;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnevel.android.lyyd.report.baseapp.R;
import com.pelnevel.android.lyyd.report.baseapp.work.lifemanager.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts a form to the OA server off the main thread and reports to the callback on the main
 * thread. The reply is a JSON object {code, message, detail, data}: code "0" is a success, whose
 * data is parsed into the callback's type; any other code is a refusal. A path is taken relative
 * to the server setting (R.string.oa_server_url); a full http address is used as it is.
 */
public class HttpRequest {
    public static final String NETWORK_ERROR = "-3010";
    /**
     * Each post gets an idle or a new thread, so several requests can run at once and replies can
     * come back in any order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Gson GSON = new Gson();

    /**
     * Once set, it stays set: requests posted later through the same object still go out, but
     * never report.
     */
    private volatile boolean cancelled;

    public static String getBaseUrl() {
        return BaseApplication.getApplication().getString(R.string.oa_server_url);
    }

    /**
     * @return the form of the given names and values, in that order
     */
    protected static Map<String, String> params(String... namesAndValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    public <T> void post(final String path, Map<String, String> params, final RequestCallback<T> callback) {
        // The path is joined to the base with no separator added, so "logout" is appended straight
        // after the setting's text.
        final String url = path.startsWith("http") ? path : getBaseUrl() + path;
        final Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A null value is sent as an empty field rather than left out.
            form.appendQueryParameter(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        final Handler main = new Handler(Looper.getMainLooper());
        // Runs at once on the calling thread, before the request leaves.
        callback.onStart(path);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JsonObject reply;
                try {
                    // getEncodedQuery is null when the form is empty, and send turns that into an
                    // empty body.
                    reply = GSON.fromJson(send(url, form.build().getEncodedQuery()), JsonObject.class);
                } catch (IOException e) {
                    // Shapes the failure like a server reply, so deliver handles both the same
                    // way; e.toString() keeps the exception class in detail.
                    reply = new JsonObject();
                    reply.addProperty("code", NETWORK_ERROR);
                    reply.addProperty("message", "网络连接失败");
                    reply.addProperty("detail", e.toString());
                }
                final JsonObject result = reply;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread at delivery time, so a cancel made while the
                        // request is in flight still suppresses every callback, onFinish included.
                        if (!cancelled) {
                            deliver(result, path, callback);
                        }
                    }
                });
            }
        });
    }

    private static <T> void deliver(JsonObject reply, String path, RequestCallback<T> callback) {
        String code = text(reply, "code");
        // Compared as text: a numeric code 0 also reads as "0" through text, so it counts as a
        // success too.
        if ("0".equals(code)) {
            T data = GSON.fromJson(reply.get("data"), callback.getDataType());
            callback.onSuccess(code, text(reply, "message"), text(reply, "detail"), data, path);
        } else {
            callback.onFailure(code, text(reply, "message"), text(reply, "detail"), path);
        }
        // Runs after either branch, so callers can end a loading state here.
        callback.onFinish(path);
    }

    private static String text(JsonObject reply, String name) {
        // A missing field or a JSON null reads as "", never null.
        return reply.has(name) && !reply.get(name).isJsonNull() ? reply.get(name).getAsString() : "";
    }

    private static String send(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write((form == null ? "" : form).getBytes(StandardCharsets.UTF_8));
            }
            // From status 400 on, the body comes from the error stream, so an HTTP error that
            // carries a JSON body still yields the server's own code and message; a null stream
            // gives an empty body.
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // Runs even when reading fails, releasing the connection before the IOException
            // reaches post.
            connection.disconnect();
        }
    }

    /**
     * Stops the callbacks of every request of this object that has not answered yet.
     */
    public void cancel() {
        cancelled = true;
    }
}
