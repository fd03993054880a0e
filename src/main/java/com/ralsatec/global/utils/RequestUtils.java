/*
 * One shared OkHttpClient sends every call asynchronously. request and post differ only in the
 * body they build; both merge the config's gameId and productCode with the caller's params in
 * withCommon before calling send. send resolves relative paths, enqueues the call, and posts
 * failures and results to the main looper through sMainHandler, so UI code can run in the callback
 * directly. Parsing fills the object the callback supplies rather than creating a new one.
 */
package com.ralsatec.global.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.ralsatec.global.Config;
import com.ralsatec.global.config.ApiConfig;
import com.ralsatec.global.domain.ApiResponse;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.http.ResponseCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the SDK's requests: request() as a form, post() as JSON, both POST. The game's ids go
 * with every request. The JSON answer is read into the callback's object; code 0 calls
 * onSuccess, any other code onFailure with the server's message. Callbacks run on the main
 * thread.
 */
public class RequestUtils {
    /**
     * One client is used for all calls, so OkHttp's connection pool and dispatcher threads are
     * shared.
     */
    private static final OkHttpClient sClient = new OkHttpClient();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static <T> void request(Context context, String url, HashMap<String, Object> params, ResponseCallback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : withCommon(params).entrySet()) {
            // Every value is sent as its String.valueOf text, e.g. Integer 5 becomes "5", and
            // other objects become their toString.
            form.add(e.getKey(), String.valueOf(e.getValue()));
        }
        send(url, form.build(), callback);
    }

    public static <T> void post(Context context, String url, HashMap<String, Object> params, ResponseCallback<T> callback) {
        // A fresh Gson serialises the merged map as one JSON object, so numbers stay JSON numbers
        // here, unlike in the form body.
        send(url, RequestBody.create(JSON, new Gson().toJson(withCommon(params))), callback);
    }

    private static Map<String, Object> withCommon(HashMap<String, Object> params) {
        // Common ids go in first, so a caller's param with the same key overrides them. Null
        // values are dropped, e.g. {token: null} sends no token field. A null config or null
        // params just leave that part out.
        Map<String, Object> all = new HashMap<>();
        Config config = Global.getInstance().getConfig();
        if (config != null) {
            all.put("gameId", config.getGameId());
            all.put("productCode", config.getProductCode());
        }
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() != null) all.put(e.getKey(), e.getValue());
            }
        }
        return all;
    }

    private static <T> void send(String url, RequestBody body, final ResponseCallback<T> callback) {
        // Paths (getPath/getAction) are taken relative to the configured server.
        if (url.startsWith("/")) url = ApiConfig.getBaseUrl() + url;
        final Request request;
        try {
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            fail(callback, -1, "bad url: " + url);
            return;
        }
        Logger.d("hgsdk", "request " + url);
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's worker thread before the status check, and an
                // absent body reads as "".
                String text = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    // HTTP errors report the status code itself, e.g. code 404 with message "http
                    // 404".
                    fail(callback, response.code(), "http " + response.code());
                    return;
                }
                final T result;
                try {
                    // Gson failures such as JsonSyntaxException are runtime exceptions, and they
                    // are reported as -1 with their message.
                    result = parse(text, callback.getResponseResultObject());
                } catch (RuntimeException e) {
                    fail(callback, -1, "bad response: " + e.getMessage());
                    return;
                }
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A business error is an ApiResponse with a non-zero code, and it goes to
                        // onFailure with the server's code and message. Results of any other type
                        // go to onSuccess.
                        if (result instanceof ApiResponse && ((ApiResponse) result).getCode() != 0) {
                            callback.onFailure(((ApiResponse) result).getCode(), ((ApiResponse) result).getMsg());
                        } else {
                            callback.onSuccess(result, false);
                        }
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String text, final T into) {
        // The InstanceCreator hands Gson the callback's own object, so JSON fields are written
        // into it and that same instance is returned. The adapter is keyed on into's runtime
        // class, so into must be non-null.
        Gson gson = new GsonBuilder().registerTypeAdapter(into.getClass(), new InstanceCreator<T>() {
            @Override
            public T createInstance(Type type) {
                return into;
            }
        }).create();
        return (T) gson.fromJson(text, into.getClass());
    }

    private static void fail(final ResponseCallback<?> callback, final int code, final String msg) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, msg);
            }
        });
    }
}
