/*
 * Stand-in for the Google account chooser (not rebuilt). It answers at once with the Google
 * account of this device (the static account; null: the user cancels): the ID token is made
 * from the account and the client id it is asked for.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;

import java.util.UUID;

public class SignInHubActivity extends Activity {
    public static String account = "player@gmail.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        if (account == null) {
            setResult(RESULT_CANCELED, data.putExtra("status", GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        } else {
            String aud = getIntent().getStringExtra("serverClientId");
            String idToken = "gid." + UUID.nameUUIDFromBytes((account + "|" + aud).getBytes());
            setResult(RESULT_OK, data.putExtra("email", account).putExtra("idToken", idToken));
        }
        finish();
    }
}
