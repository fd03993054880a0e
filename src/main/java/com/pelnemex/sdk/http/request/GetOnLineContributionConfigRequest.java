/*
 * Builds a request for the online contribution config that sends the token, game id and user id
 * from DataManager inside the encoded field i.
 */
package com.pelnemex.sdk.http.request;

import android.util.Log;

import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 *  /time/getOnlineContributionConfig
 */
public class GetOnLineContributionConfigRequest extends AESEncryptRequestBuilder {


    public GetOnLineContributionConfigRequest(){

    }
    @Override
    public RequestBody post() {
        Map<String,String> form = new HashMap<>();
        form.put("token", DataManager.getToken());
        form.put("gameId", DataManager.getGameId());
        // Unlike the other time queries here, this one also adds the user id to the map.
        form.put("userId", DataManager.getUserId());
        // Writes to logcat at error level every time the body is built.
        Log.e("===","userId=="+DataManager.getGameId());
        RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("i", getAESEncryptedString(form))
                .build();
        return formBody;
    }

    @Override
    public String getPath() {
        return "https://api.service.example:35876/time/getOnlineContributionConfig";
    }
}
