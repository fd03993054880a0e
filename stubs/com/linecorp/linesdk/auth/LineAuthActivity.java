/*
 * Stand-in for LINE's sign-in screen (not rebuilt). It answers at once for the LINE account of
 * this device (the static account; null: the user cancels; refused: the user denies the app): the
 * user id and access token are made from the account and the asking app.
 */
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class LineAuthActivity extends Activity {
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
            String userId = "U" + UUID.nameUUIDFromBytes(account.getBytes()).toString().replace("-", "");
            String seed = account + getIntent().getStringExtra("package");
            setResult(RESULT_OK, new Intent().putExtra("userId", userId).putExtra("displayName", account)
                    .putExtra("accessToken", "eyJ" + UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "")));
        }
        finish();
    }
}
