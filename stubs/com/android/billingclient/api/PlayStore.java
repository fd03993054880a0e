// Stand-in for the Play Store side of Google Play Billing (billing is not rebuilt): the products
// the game is told of and the purchases owned on this device. A billing flow answers "user
// cancelled" unless a test's own call (buyNext) says the user buys.
package com.android.billingclient.api;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayStore {
    /** Product id to product type (BillingClient.ProductType). */
    static final Map<String, String> products = new ConcurrentHashMap<>();
    static final List<Purchase> owned = new CopyOnWriteArrayList<>();
    private static int buys;
    private static int nextOrder = 1;
    /** Product id to its price text and currency code, where a test named them. */
    static final Map<String, String[]> prices = new ConcurrentHashMap<>();
    private static KeyPair key;

    public static void addProduct(String productId, String productType) {
        products.put(productId, productType);
    }

    public static void addProduct(String productId, String productType, String price, String currency) {
        addProduct(productId, productType);
        prices.put(productId, new String[]{price, currency});
    }

    /** The store's signing key, made once per run; the game's console would show its public half. */
    private static synchronized KeyPair key() throws java.security.GeneralSecurityException {
        if (key == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            key = g.generateKeyPair();
        }
        return key;
    }

    /** Base64 X.509 public key purchases are signed for (SHA1withRSA over the purchase JSON). */
    public static String publicKey() {
        try {
            return Base64.encodeToString(key().getPublic().getEncoded(), Base64.NO_WRAP);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next billing flow ends with the user buying. */
    public static synchronized void buyNext() {
        buys++;
    }

    public static List<Purchase> owned() {
        return owned;
    }

    public static synchronized void reset() {
        products.clear();
        prices.clear();
        owned.clear();
        buys = 0;
    }

    static synchronized boolean takeBuy() {
        if (buys == 0) return false;
        buys--;
        return true;
    }

    /** A new purchase of the product for the order id (obfuscated account id) the flow carries. */
    static synchronized Purchase purchase(String packageName, String productId, String accountId) throws JSONException {
        JSONObject json = new JSONObject()
                .put("orderId", "GPA.0000-" + (nextOrder++))
                .put("packageName", packageName)
                .put("productId", productId)
                .put("productType", products.get(productId))
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", UUID.randomUUID().toString())
                .put("obfuscatedAccountId", accountId)
                .put("quantity", 1)
                .put("acknowledged", false);
        return signed(json);
    }

    /** Signed with the store's key, as the store signs a purchase's JSON. */
    static Purchase signed(JSONObject json) throws JSONException {
        String text = json.toString();
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initSign(key().getPrivate());
            sig.update(text.getBytes(StandardCharsets.UTF_8));
            return new Purchase(text, Base64.encodeToString(sig.sign(), Base64.NO_WRAP));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
