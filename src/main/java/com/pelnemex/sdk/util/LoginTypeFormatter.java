package com.pelnemex.sdk.util;

/**
 * The wire form of a login type: 1 Facebook, 2 Google, 3 guest.
 */
public class LoginTypeFormatter {
    public static String format(int loginType) {
        return String.valueOf(loginType);
    }
}
