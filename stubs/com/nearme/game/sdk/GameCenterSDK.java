/*
 * Stand-in for the OPPO game SDK (not rebuilt): set up with the app secret (init), it signs in the
 * OPPO account of this device (the static account; null: the user cancels) on the main thread's
 * next turn, giving its ssoid and a token made from the account and the secret; before init it
 * refuses.
 */
package com.nearme.game.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class GameCenterSDK {
    public static String account = "player";
    private static final GameCenterSDK instance = new GameCenterSDK();
    private static String appSecret;

    public interface LoginCallback {
        void onSuccess(String ssoid, String token);

        void onCancel();

        void onFailure(String msg);
    }

    public static void init(String secret, Context context) {
        appSecret = secret;
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    public void doLogin(Context context, LoginCallback callback) {
        final String secret = appSecret;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (secret == null) {
                callback.onFailure("OPPO SDK is not initialized");
            } else if (account == null) {
                callback.onCancel();
            } else {
                String ssoid = String.valueOf(Math.abs((long) account.hashCode()));
                callback.onSuccess(ssoid, "TOKEN_" + UUID.nameUUIDFromBytes((account + secret).getBytes()).toString().replace("-", ""));
            }
        });
    }
}
