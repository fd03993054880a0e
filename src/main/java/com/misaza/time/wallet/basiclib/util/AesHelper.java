package com.misaza.time.wallet.basiclib.util;

/**
 * Wraps a new session key for the server (the "a" part of /saveUserToken) with the transport key
 * that client and server share, in the cipher of {@link AESCipher}.
 */
public class AesHelper {
    public static final String TRANSPORT_KEY = "6f1c2a9e4b7d30852e9a1c4f7b3d6e08";

    public static byte[] encrypt(byte[] data) throws Exception {
        return Tools.AESEncrypt(Tools.base16Decode(TRANSPORT_KEY), data);
    }
}
