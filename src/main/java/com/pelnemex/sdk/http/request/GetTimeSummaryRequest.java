/*
 * Builds a request for the user's time summary that sends the token and game id from DataManager
 * inside the encoded field i.
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 统计
 * /time/getPersonTimeSummary
 */
public class GetTimeSummaryRequest extends AESEncryptRequestBuilder {
    @Override
    public RequestBody post() {

        // The map is passed whole to getAESEncryptedString, and the result becomes the only form
        // field.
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
        return "https://api.service.example:35876/time/getPersonTimeSummary";
    }
}
