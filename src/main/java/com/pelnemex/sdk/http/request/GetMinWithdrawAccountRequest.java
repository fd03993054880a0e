/*
 * Builds a request for the minimum withdrawal amount that sends only the token from DataManager,
 * wrapped in the encoded field i.
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 获取用户最小提币数量
 */
public class GetMinWithdrawAccountRequest extends AESEncryptRequestBuilder {

    public GetMinWithdrawAccountRequest(){

    }

    @Override
    public RequestBody post() {
        // The token is read when post runs, not when the request is constructed.
        Map<String,String> form = new HashMap<>();
        form.put("token", DataManager.getToken());
        RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("i", getAESEncryptedString(form))
                .build();
        return formBody;
    }

    @Override
    public String getPath() {
        return "https://api.service.example:35876/trade/eth/getMinWithdrawAmount";
    }
}
