/*
 * Stand-in for the Facebook SDK's authorization error (not rebuilt): the user refused the app.
 */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
