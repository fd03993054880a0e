/*
 * Builds a request for a transaction by its hash, sending the token and the caller's hash inside
 * the encoded field i.
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 通过交易hash查询合约详情
 */
public class GetTransactionByHashRequest extends AESEncryptRequestBuilder {

    private String hashValue = "";
    public GetTransactionByHashRequest(String hashValue){
        this.hashValue = hashValue;
    }

    @Override
    public RequestBody post() {
        Map<String,String> form = new HashMap<>();
        form.put("token", DataManager.getToken());
        // The hash is sent as given under the key txHash, with no format check.
        form.put("txHash", hashValue);
        RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("i", getAESEncryptedString(form))
                .build();
        return formBody;
    }

    @Override
    public String getPath() {
        return "https://api.service.example:35876/trade/eth/getTransactionByHash/";
    }
}
