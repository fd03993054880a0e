/*
 * Builds the set-trade-password call. post() Base64-encodes CoinInfo.tradePassword, pairs it with
 * the session token and sends the map through getAESEncryptedString as form part "i".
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

/**
 * 设置交易密码
 */
public class SetTradeKeyRequest extends AESEncryptRequestBuilder {

    @Override
    public RequestBody post() {
        Map<String, String> params = new HashMap<>();
        params.put("token", DataManager.getToken());
        // Reads the same static field as ValidateTradePwdRequest, so the new password must be
        // stored in CoinInfo.tradePassword before this request is built.
        params.put("pwd", Base64.encodeBase64String(CoinInfo.tradePassword.getBytes()));

        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("i", getAESEncryptedString(params)).build();
    }

    @Override
    public String getPath() {
        return "https://api.service.example:35876/user/setTradePwd";
    }
}
