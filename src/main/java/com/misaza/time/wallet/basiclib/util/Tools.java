/*
 * Hex conversion, an MD5 digest and thin wrappers over AESCipher's shared instance. getMD5 goes
 * through base16Encode, so its hex is lower case, while base16Decode accepts either case.
 */
package com.misaza.time.wallet.basiclib.util;

import java.security.MessageDigest;

public class Tools {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Hex text to bytes; throws IllegalArgumentException on text that is not hex.
     */
    public static byte[] base16Decode(String hex) {
        // Each byte needs two characters, so odd lengths are refused before the loop; an empty
        // string gives an empty array.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit gives -1 for a non-hex character; for "1f" it gives 1 and 15, which
            // combine to 0x1f, that is 31.
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    public static String base16Encode(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask drops sign extension: byte 0xff shifted right by 4 is -1, and masking turns
            // it into 15, which maps to 'f'.
            out[2 * i] = HEX[(data[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[data[i] & 0xf];
        }
        return new String(out);
    }

    public static byte[] AESEncrypt(byte[] key, byte[] data) throws Exception {
        return AESCipher.getInstance().encrypt(key, data);
    }

    public static byte[] AESDecrypt(byte[] key, byte[] data) throws Exception {
        return AESCipher.getInstance().decrypt(key, data);
    }

    /**
     * 32 lower-case hex characters.
     */
    public static String getMD5(String text) {
        try {
            return base16Encode(MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8")));
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so the checked exceptions are
            // only rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}
