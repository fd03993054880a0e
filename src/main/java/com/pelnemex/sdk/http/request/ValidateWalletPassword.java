/*
 * Builds the wallet-password check from the password and wallet name that DataManager currently
 * holds, so both must be stored there before post(). The password is Base64-encoded, and the map
 * is sent through getAESEncryptedString as form part "i".
 */
package com.pelnemex.sdk.http.request;

import com.misaza.time.wallet.basiclib.util.base64.Base64;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ValidateWalletPassword extends AESEncryptRequestBuilder {

    @Override
    public RequestBody post() {
        Map<String, String> params = new HashMap<>();
        params.put("token", DataManager.getToken());
        params.put("walletPassword", Base64.encodeBase64String(DataManager.getWalletPassword().getBytes()));
        // The wallet name is sent without Base64 encoding, unlike the password above.
        params.put("walletName",DataManager.getWalletName());

        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("i", getAESEncryptedString(params)).build();
    }

    @Override
    public String getPath() {
        return "https://api.service.example:35876/wallet/checkWalletPassword";
    }
}
