/*
 * Stand-in for Google Play services' API client (not rebuilt): connect() connects on the main
 * thread's next turn and tells the callbacks; it keeps the APIs added with their options.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final Map<String, Object> apis = new HashMap<>();
    private boolean connected;

    private GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failed) {
            // The failure listener is ignored in this stub, unlike Play services, which calls it
            // when connecting fails.
            client = new GoogleApiClient(context, callbacks);
        }

        public <O> Builder addApi(Api<O> api, O options) {
            client.apis.put(api.getName(), options);
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    public Context getContext() {
        return context;
    }

    public Object getOptions(Api<?> api) {
        return apis.get(api.getName());
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        if (connected) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    connected = true;
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    /**
     * Forgets the default account and connects again.
     */
    public void clearDefaultAccountAndReconnect() {
        // No account is cleared in this stub, unlike Play services, which forgets the default
        // account first.
        connected = false;
        connect();
    }
}
