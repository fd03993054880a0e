package com.ralsatec.global.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for stored account names. Text that is not encrypted comes back as it is.
 */
public class CryptoUtils {
    public static String decrypt(String text, String key) {
        if (text == null) return null;
        try {
            byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
