/*
 * Stand-in for a signed-in Google account (not rebuilt).
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;
    private final String displayName;
    private final String email;

    /**
     * Play services' GoogleSignInAccount has no public constructor, but this stub does.
     */
    public GoogleSignInAccount(String email, String idToken) {
        this(idToken, null, email);
    }

    GoogleSignInAccount(String idToken, String displayName, String email) {
        this.idToken = idToken;
        this.displayName = displayName;
        this.email = email;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
