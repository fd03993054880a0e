package com.pelnemex.sdk.util;

/** Checks of what the user types. */
public class InputValidator {
    /** A transaction or block hash: 0x and 64 hex digits. */
    public static boolean isHash(String text) {
        return text.matches("0[xX][0-9a-fA-F]{64}");
    }

    /** A wallet address: 0x and 40 hex digits. */
    public static boolean isAddress(String text) {
        return text.matches("0[xX][0-9a-fA-F]{40}");
    }

    /** A block height: decimal digits. */
    public static boolean isBlockNumber(String text) {
        return text.matches("\\d+");
    }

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
