/*
 * Builds a paged request for asset details, using the token and game id from DataManager, the page
 * index given at construction and a fixed page size.
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 通过user id查询资产
 */
public class GetAssertsDetailRequest extends AESEncryptRequestBuilder {
    private int pageIndex;
    public GetAssertsDetailRequest(int pageIndex){
        this.pageIndex = pageIndex;
    }
    @Override
    public RequestBody post() {
        // The whole map is turned into one string by getAESEncryptedString and sent as the single
        // form field i.
        Map<String,String> form = new HashMap<>();
        form.put("token", DataManager.getToken());
        form.put("gameId", DataManager.getGameId());
        form.put("pageIndex",Integer.toString(pageIndex));
        // The page size is fixed at 20, and callers can only choose the page.
        form.put("pageSize","20");

        RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("i", getAESEncryptedString(form))
                .build();
        return formBody;

    }

    @Override
    public String getPath() {
        return "https://api.service.example:35876/time/eth/getAssetsDetailByUserId";
    }
}
