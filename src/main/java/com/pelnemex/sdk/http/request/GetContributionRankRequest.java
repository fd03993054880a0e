/*
 * Builds a request for the contribution ranking that carries only the token and game id from
 * DataManager.
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 获取贡献榜单
 */
public class GetContributionRankRequest extends AESEncryptRequestBuilder {

    public GetContributionRankRequest(){

    }

    @Override
    public RequestBody post() {
        // Both values are read when post runs, so a token changed after construction is the one
        // that gets sent.
        Map<String,String> form = new HashMap<>();
        form.put("token", DataManager.getToken());
        form.put("gameId", DataManager.getGameId());
        RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("i", getAESEncryptedString(form))
                .build();
        return formBody;
    }

    @Override
    public String getPath() {
        return "https://api.service.example:35876/time/getContributionRanking";
    }
}
