package com.misaza.time.wallet.basiclib.util.base64;

/**
 * Base64 text without line breaks.
 */
public class Base64 {
    public static String encodeBase64String(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
