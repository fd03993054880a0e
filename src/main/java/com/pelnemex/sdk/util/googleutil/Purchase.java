package com.pelnemex.sdk.util.googleutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store wrote it (JSON) with the store's signature of that JSON. The developer
 * payload is the order id the purchase flow carried (the obfuscated account id).
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getToken() {
        return json.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return json.optString("obfuscatedAccountId", json.optString("developerPayload"));
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }
}
