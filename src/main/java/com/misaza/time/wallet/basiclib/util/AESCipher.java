/*
 * Turns a key and plain bytes into IV-prefixed cipher bytes and back. aesEncryptString adds
 * hex-key decoding and Base64 output on top of encrypt, and decrypt undoes encrypt by reading the
 * IV back from the first 16 bytes of its input. The one shared instance holds only the random
 * source; each call makes its own Cipher, so calls share no cipher state.
 */
package com.misaza.time.wallet.basiclib.util;

import com.misaza.time.wallet.basiclib.util.base64.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The one cipher of the wallet protocol: AES/CBC/PKCS5Padding with a fresh random 16-byte IV put
 * in front of the cipher text. A key is given as 32 hex characters (16 bytes, AES-128).
 */
public class AESCipher {
    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * CBC needs an IV of one AES block, which is 16 bytes; decrypt relies on the same length to
     * split IV from cipher text.
     */
    private static final int IV_LENGTH = 16;
    private static final AESCipher instance = new AESCipher();
    /**
     * Shared by every encrypt call on the single instance, and each call draws a new IV from it.
     */
    private final SecureRandom random = new SecureRandom();

    public static AESCipher getInstance() {
        return instance;
    }

    /**
     * Encrypts the UTF-8 bytes of content with the hex key and returns Base64 text.
     */
    public String aesEncryptString(String content, String key) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // The key text must be even-length hex; 32 characters give the 16-byte key, while a length
        // that is not 16, 24 or 32 bytes makes init throw InvalidKeyException.
        return Base64.encodeBase64String(encrypt(Tools.base16Decode(key), content.getBytes("utf-8")));
    }

    public byte[] encrypt(byte[] key, byte[] data) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        byte[] iv = new byte[IV_LENGTH];
        // A new IV per call means the same content and key give different output each time.
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(data);
        // The output is 16 bytes of IV plus the padded body. For example, 5 input bytes pad to 16
        // and give 32 bytes out, and 16 input bytes pad to 32 and give 48.
        byte[] out = new byte[IV_LENGTH + body.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return out;
    }

    public byte[] decrypt(byte[] key, byte[] data) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Input shorter than 16 bytes fails here, since IvParameterSpec needs 16 bytes from offset
        // 0.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(data, 0, IV_LENGTH));
        // Only the bytes after the IV are deciphered; a wrong key usually shows up as
        // BadPaddingException from the padding check.
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }
}
