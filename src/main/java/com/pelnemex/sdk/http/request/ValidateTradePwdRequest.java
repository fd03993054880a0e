/*
 * Builds the trade-password check. post() Base64-encodes the static CoinInfo.tradePassword, adds
 * the session token and sends the map through getAESEncryptedString as form part "i" to
 * validateTradePwd.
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
 * 验证交易密码
 */
public class ValidateTradePwdRequest extends AESEncryptRequestBuilder {

    @Override
    public RequestBody post() {
        Map<String, String> params = new HashMap<>();
        params.put("token", DataManager.getToken());
        // The payload has the same key and encoding as SetTradeKeyRequest; only the URL differs.
        params.put("pwd", Base64.encodeBase64String(CoinInfo.tradePassword.getBytes()));

        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("i", getAESEncryptedString(params)).build();
    }

    @Override
    public String getPath() {
        return "https://api.service.example:35876/user/validateTradePwd";
    }
}
