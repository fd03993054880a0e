package com.pelnemex.sdk.util;

/** Checks of what the user types. */
public class InputValidator {
    /** No positive amount. */
    public static boolean isInvalidAmount(double amount) {
        return !(amount > 0);
    }

    /** A trade password: 6 digits. */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("\\d{6}");
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
