/*
 * Builds a request for the time-coin ranking that sends the token and game id from DataManager
 * inside the encoded field i.
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class GetTimeCoinRankRequest extends AESEncryptRequestBuilder {


    @Override
    public RequestBody post() {
        // Both values are read when post runs, so a later login changes what a reused instance
        // sends.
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
        return "https://api.service.example:35876/time/getTimeCoinRanking";
    }
}
