/*
 * Stand-in for Twitter's sign-in screen (not rebuilt). It answers at once for the Twitter account
 * of this device (the static account; null: the user cancels; refused: the user denies the app):
 * the user id, token and secret are made from the account and the app's consumer key.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class OAuthActivity extends Activity {
    public static String account = "player";
    public static boolean refused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (refused) {
            setResult(RESULT_CANCELED, new Intent().putExtra("error", "The user denied the app"));
        } else if (account == null) {
            setResult(RESULT_CANCELED);
        } else {
            String userId = String.valueOf(Math.abs((long) account.hashCode()));
            String seed = account + getIntent().getStringExtra("consumerKey");
            setResult(RESULT_OK, new Intent().putExtra("userId", userId).putExtra("userName", account)
                    .putExtra("token", userId + "-" + UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", ""))
                    .putExtra("secret", UUID.nameUUIDFromBytes((seed + "secret").getBytes()).toString().replace("-", "")));
        }
        finish();
    }
}
