/*
 * Stand-in for the Facebook sign-in screen (not rebuilt). It answers at once for the Facebook
 * account of this device (the static account; null: the user cancels; refused: the user denies
 * the app): the user id and token are made from the account name and the app's asked permissions.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class FacebookActivity extends Activity {
    public static String account = "player@example.com";
    public static boolean refused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        if (refused) {
            setResult(RESULT_CANCELED, data.putExtra("error", "permissions refused"));
        } else if (account == null) {
            setResult(RESULT_CANCELED);
        } else {
            String userId = String.valueOf(Math.abs((long) account.hashCode()));
            String scope = String.valueOf(getIntent().getStringArrayListExtra("permissions"));
            String token = "EAA" + UUID.nameUUIDFromBytes((account + scope).getBytes()).toString().replace("-", "");
            setResult(RESULT_OK, data.putExtra("userId", userId).putExtra("token", token));
        }
        finish();
    }
}
