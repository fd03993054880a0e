/*
 * Stand-in for the Google Sign-In API (not rebuilt): the sign-in intent opens the stand-in
 * account chooser (internal.SignInHubActivity); its result becomes a GoogleSignInResult.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = (GoogleSignInOptions) client.getOptions(Auth.GOOGLE_SIGN_IN_API);
        return new Intent(client.getContext(), SignInHubActivity.class)
                .putExtra("serverClientId", options == null ? null : options.getServerClientId());
    }

    /**
     * null without data (nothing came back).
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String email = data.getStringExtra("email");
        return new GoogleSignInResult(email == null ? null : new GoogleSignInAccount(email, data.getStringExtra("idToken")));
    }

    /**
     * The chooser keeps no account between sign-ins, so there is nothing to forget.
     */
    public void signOut(GoogleApiClient client) {
    }
}
