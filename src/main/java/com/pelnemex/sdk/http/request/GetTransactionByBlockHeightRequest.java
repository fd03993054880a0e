/*
 * Builds a request for block information, sending the token, a block value given by the caller and
 * a numeric type inside the encoded field i.
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 查询块状态
 */
public class GetTransactionByBlockHeightRequest extends AESEncryptRequestBuilder {


    private String blockHeight = "";
    private int type = 1;

    public GetTransactionByBlockHeightRequest(String blockHeight, int type){
        this.blockHeight = blockHeight;
        this.type = type;
    }

    @Override
    public RequestBody post() {
        Map<String,String> form = new HashMap<>();
        form.put("token", DataManager.getToken());
        // The height string is sent as given under the key blockSign.
        form.put("blockSign", blockHeight);
        // The type becomes its decimal text, so 2 is sent as "2".
        form.put("type",String.valueOf(type));
        RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("i", getAESEncryptedString(form))
                .build();
        return formBody;
    }

    @Override
    public String getPath() {
        return "https://api.service.example:35876/trade/eth/getBlockInfo";
    }
}
