/*
 * Builds the trade-password reset call. It takes the old and new passwords from the static fields
 * CoinInfo.tradePassword and CoinInfo.newTradePassword, so both must be set before post() runs.
 * Each is Base64-encoded, joined with the session token and sent through getAESEncryptedString as
 * form part "i".
 */
package com.pelnemex.sdk.http.request;

import com.misaza.time.wallet.basiclib.util.base64.Base64;
import com.pelnemex.sdk.data.CoinInfo;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ResetTradeKeyRequest extends AESEncryptRequestBuilder {

    @Override
    public RequestBody post() {
        Map<String, String> params = new HashMap<>();
        params.put("token", DataManager.getToken());
        // A null value in either static field throws NullPointerException from getBytes().
        params.put("oldPwd", Base64.encodeBase64String(CoinInfo.tradePassword.getBytes()));
        params.put("newPwd", Base64.encodeBase64String(CoinInfo.newTradePassword.getBytes()));

        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("i", getAESEncryptedString(params)).build();
    }

    @Override
    public String getPath() {
        return "https://api.service.example:35876/user/resetTradePwd";
    }
}
