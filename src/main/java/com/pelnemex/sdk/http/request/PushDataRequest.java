/*
 * Reports a dataType "2" event to the strategy push endpoint. RechargedRequest and SharedRequest
 * use the same endpoint and differ only by dataType and extra fields. The parameters go through
 * getAESEncryptedString as the single form part "i".
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;
import com.pelnemex.sdk.mgr.SDKTool;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PushDataRequest extends AESEncryptRequestBuilder {

    @Override
    public RequestBody post() {
        Map<String, String> params = new HashMap<>();
        params.put("token", GlobalData.getToken());
        // The game id comes from GlobalData here, while projectId comes from the SDK config.
        params.put("gameId", GlobalData.getGameId());
        params.put("projectId", SDKTool.getInstance().getMconfig().getmProjectId());
        // This value is the only thing that sets this event apart from the "3" and "4" events sent
        // to the same URL.
        params.put("dataType", "2");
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
