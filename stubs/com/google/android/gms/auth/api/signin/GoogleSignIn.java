// Stand-in for Google Play services auth (com.google.android.gms.auth.api.signin): sign-in is not rebuilt.
// The account chooser is the test's call answer(request, email, name); its id token is an
// unsigned JWT whose payload carries the client id (aud), a subject derived from the email, the
// email and the name.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static GoogleSignInAccount sLastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sLastAccount;
    }

    /** The chooser's answer to a sign-in request: the user picks this account. */
    public static Intent answer(Intent request, String email, String displayName) throws JSONException {
        String clientId = request.getStringExtra("serverClientId");
        Intent data = new Intent().putExtra("displayName", displayName);
        if (request.getBooleanExtra("requestEmail", false)) data.putExtra("email", email);
        if (clientId != null) {
            JSONObject payload = new JSONObject().put("aud", clientId)
                    .put("sub", UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString())
                    .put("email", email).put("name", displayName);
            data.putExtra("idToken", b64("{\"alg\":\"none\"}") + "." + b64(payload.toString()) + ".");
        }
        return data;
    }

    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** No account in the data (the user backed out) is a cancelled sign-in. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra("displayName")) {
            return new Task<>(null, new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        sLastAccount = new GoogleSignInAccount(data.getStringExtra("idToken"),
                data.getStringExtra("displayName"), data.getStringExtra("email"));
        return new Task<>(sLastAccount, null);
    }
}
