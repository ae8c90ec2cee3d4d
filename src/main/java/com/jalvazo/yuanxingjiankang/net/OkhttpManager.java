package com.jalvazo.yuanxingjiankang.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalvazo.yuanxingjiankang.entity.User;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client. Requests run on OkHttp's threads; onResponse (with the body text) and
 * onFailure are delivered on the main thread. The user's token, when there is one, is sent as the
 * "token" header.
 * When the system property "app.server" is set (e.g. "http://127.0.0.1:9022"), it replaces the
 * scheme://host:port of every request URL.
 */
public class OkhttpManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkhttpManager instance;
    private OkHttpClient client = new OkHttpClient();

    public interface MyCallback {
        void onFailure(Call call, IOException e);
        void onResponse(Call call, String response);
        void onNoToken();
        void onTokenInvalid();
    }

    public interface OnResponseString {
        void onFailure(Call call, IOException e);
        void onResponse(Call call, String response);
        void onNoToken();
        void onTokenInvalid();
        void onDialogShow();
    }

    public static synchronized OkhttpManager getInstance() {
        if (instance == null) {
            instance = new OkhttpManager();
        }
        return instance;
    }

    public void getAsyn(String url, MyCallback callback, String token, Context context, boolean show) {
        enqueue(new Request.Builder().url(serverUrl(url)), token, onMainThread(callback, null));
    }

    /**
     * POSTs params as a JSON object (nested lists and maps become JSON arrays and objects).
     */
    public void postAsyn(String url, Map<String, Object> params, OnResponseString callback, boolean show, Context context) {
        RequestBody body = RequestBody.create(JSON, new JSONObject(params).toString());
        Request.Builder builder = new Request.Builder().url(serverUrl(url)).post(body);
        enqueue(builder, new User(context).getToken(), onMainThread(null, callback));
    }

    /**
     * POSTs with an empty body; the parameters are in the URL's query string.
     */
    public void postAsynUrl(String url, OnResponseString callback, String token, Context context) {
        Request.Builder builder = new Request.Builder().url(serverUrl(url)).post(RequestBody.create(null, new byte[0]));
        enqueue(builder, token, onMainThread(null, callback));
    }

    private void enqueue(Request.Builder builder, String token, Callback callback) {
        if (token != null) {
            builder.header("token", token);
        }
        client.newCall(builder.build()).enqueue(callback);
    }

    /**
     * Hands the body text or the failure to whichever callback is given, on the main thread.
     */
    private Callback onMainThread(final MyCallback myCallback, final OnResponseString onResponseString) {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (myCallback != null) {
                            myCallback.onFailure(call, e);
                        } else {
                            onResponseString.onFailure(call, e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (myCallback != null) {
                            myCallback.onResponse(call, body);
                        } else {
                            onResponseString.onResponse(call, body);
                        }
                    }
                });
            }
        };
    }

    /**
     * The URL with its scheme://host:port replaced by the "app.server" property, if that is set.
     */
    private static String serverUrl(String url) {
        String server = System.getProperty("app.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://");
        int end = url.indexOf('/', start < 0 ? 0 : start + 3);
        return server + (end < 0 ? "" : url.substring(end));
    }
}
