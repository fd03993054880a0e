/*
 * Stand-in for Twitter Kit's session (not rebuilt): the signed-in user and the OAuth token the
 * stand-in sign-in screen gave.
 */
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final String userId, userName, token, secret;

    public TwitterSession(String userId, String userName, String token, String secret) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
        this.secret = secret;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }
}
