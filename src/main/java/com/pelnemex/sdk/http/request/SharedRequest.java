/*
 * Reports a share event to the strategy push endpoint with dataType "3". Only the token and game
 * id from GlobalData are added, and they are sent through getAESEncryptedString as the single form
 * part "i".
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SharedRequest extends AESEncryptRequestBuilder {

    @Override
    public RequestBody post() {
        Map<String, String> params = new HashMap<>();
        // Both values are read at post time, so the event belongs to whichever session is active
        // when it is sent.
        params.put("token", GlobalData.getToken());
        params.put("gameId", GlobalData.getGameId());
        params.put("dataType", "3");  //3 分享

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("i", getAESEncryptedString(params));
        return builder.build();
    }

    @Override
    public String getPath() {
        return "https://api.gameservice.example:35876/strategy/pushData";
    }
}
