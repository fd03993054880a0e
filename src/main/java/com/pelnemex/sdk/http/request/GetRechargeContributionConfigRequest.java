/*
 * Builds a request for the recharge contribution config that sends the token and game id from
 * DataManager inside the encoded field i.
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
 * 充值贡献配置
 */
public class GetRechargeContributionConfigRequest extends AESEncryptRequestBuilder {


    public GetRechargeContributionConfigRequest(){

    }

    @Override
    public RequestBody post() {
        Map<String,String> form = new HashMap<>();
        form.put("token", DataManager.getToken());
        form.put("gameId", DataManager.getGameId());
        // Writes the game id to logcat at error level every time the body is built.
        Log.e("===","gameId=="+DataManager.getGameId());
        RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("i", getAESEncryptedString(form))
                .build();
        return formBody;
    }

    @Override
    public String getPath() {
        return "https://api.service.example:35876/time/getRechargeContributionConfig";
    }
}
