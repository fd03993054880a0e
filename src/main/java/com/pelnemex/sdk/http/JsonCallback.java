package com.pelnemex.sdk.http;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.basiclib.http.JsonSerializer;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reads the answer's JSON into T and calls back on the main thread. onSuccess gets null when the
 * body cannot be read as T; onFailure gets the network error.
 */
public abstract class JsonCallback<T> implements Callback {
    private final Class<T> clazz;

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    public abstract void onSuccess(T t, Response response, Call call);

    public abstract void onFailure(Exception e, Call call);

    @Override
    public void onFailure(final Call call, final IOException e) {
        HttpHelper.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                onFailure(e, call);
            }
        });
    }

    @Override
    public void onResponse(final Call call, final Response response) {
        String body;
        try {
            body = response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        final T t = JsonSerializer.getInstance().deserialize(body, clazz);
        HttpHelper.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                onSuccess(t, response, call);
            }
        });
    }
}
