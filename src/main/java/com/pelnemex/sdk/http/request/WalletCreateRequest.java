/*
 * Builds the wallet-creation call from the session token, the user id and DataManager's wallet
 * password, which must be stored before post(). The password is Base64-encoded, and the map is
 * sent through getAESEncryptedString as form part "i".
 */
package com.pelnemex.sdk.http.request;

import com.misaza.time.wallet.basiclib.util.base64.Base64;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class WalletCreateRequest extends AESEncryptRequestBuilder {

    @Override
    public RequestBody post() {
        Map<String, String> params = new HashMap<>();
        params.put("token", DataManager.getToken());
        params.put("userId", DataManager.getUserId());
        // Uses the same encoding as ValidateWalletPassword applies to this value.
        params.put("password", Base64.encodeBase64String(DataManager.getWalletPassword().getBytes()));
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("i", getAESEncryptedString(params)).build();
    }

    @Override
    public String getPath() {
        return "https://api.service.example:35876/wallet/eth/walletCreate";
    }
}
