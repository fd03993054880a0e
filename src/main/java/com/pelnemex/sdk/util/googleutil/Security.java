/*
 * Checks that a purchase's JSON was signed by the store's key. Any missing input, bad key, bad
 * Base64 or crypto error gives false and is logged, so callers only need to test the boolean.
 */
package com.pelnemex.sdk.util.googleutil;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature (SHA1withRSA) with the game's Base64 public key from the store.
 */
public class Security {
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // If any of the three inputs is null or empty, the result is false and no crypto is tried.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.e("IABUtil/Security", "Purchase verification failed: missing data.");
            return false;
        }
        try {
            // The store key is Base64 of an X.509 SubjectPublicKeyInfo, which X509EncodedKeySpec
            // expects.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The UTF-8 bytes of the exact JSON are checked, so the string must come unchanged
            // from the store, as Purchase.getOriginalJson keeps it.
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e("IABUtil/Security", "Purchase verification failed: " + e);
            return false;
        }
    }
}
