package com.pelnemex.sdk.http;

import com.misaza.time.wallet.basiclib.http.JsonSerializer;
import com.misaza.time.wallet.basiclib.http.RequestBuilder;
import com.misaza.time.wallet.basiclib.util.AESCipher;
import com.misaza.time.wallet.basiclib.util.KeyManager;

import java.util.Map;

/**
 * Base of the requests that send their fields as one form part "i": the map as JSON, encrypted
 * with the session key that /saveUserToken registered.
 */
public abstract class AESEncryptRequestBuilder extends RequestBuilder {

    /**
     * Null values are left out of the JSON. Without a session key, or when encryption fails, ""
     * is returned and the server refuses the request.
     */
    protected String getAESEncryptedString(Map<String, String> params) {
        try {
            return AESCipher.getInstance().aesEncryptString(
                    JsonSerializer.getInstance().serialize(params),
                    KeyManager.getInstance().getsTradeKey());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
