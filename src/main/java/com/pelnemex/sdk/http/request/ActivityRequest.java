/*
 * Requests the activity-icon URL for the current user. Token, game id and project id are packed
 * into one map, passed through the inherited getAESEncryptedString, and sent as the single
 * multipart form part "i".
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;
import com.pelnemex.sdk.mgr.SDKTool;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ActivityRequest extends AESEncryptRequestBuilder {
    @Override
    public RequestBody post() {
        Map<String, String> params = new HashMap<>();
        params.put("token", GlobalData.getToken());
        // The game id sent here comes from the SDK config's product id, while other requests take
        // it from GlobalData.getGameId.
        params.put("gameId", SDKTool.getInstance().getMconfig().getmProductId());
        params.put("projectId", SDKTool.getInstance().getMconfig().getmProjectId());

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("i", getAESEncryptedString(params));
        return builder.build();
    }

    @Override
    public String getPath() {
        return "https://api.gameservice.example:35876/game/activity/credit/getIconActivityUrl";
    }
}
