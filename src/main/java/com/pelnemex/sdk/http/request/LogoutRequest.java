/*
 * Logs the current user out. The session token and user id come from GlobalData, the device code
 * from the caller, and the game id from the SDK config; all of them go through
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

public class LogoutRequest extends AESEncryptRequestBuilder {
    /**
     * Package-private, unlike the private fields in the other requests, so code in this package
     * can change it before post runs.
     */
    String devCode;

    public LogoutRequest(String devCode) {
        this.devCode = devCode;
    }

    @Override
    public RequestBody post() {
        Map<String, String> params = new HashMap<>();
        // Token and user id are read when post runs, so this must be sent before GlobalData drops
        // the session.
        params.put("token", GlobalData.getToken());
        params.put("userId", GlobalData.getUserId());
        params.put("devCode", devCode);
        params.put("gameId", SDKTool.getInstance().getMconfig().getmProductId());
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("i", getAESEncryptedString(params));
        return builder.build();
    }

    @Override
    public String getPath() {
        return "https://api.gameservice.example:35876/user/logout";
    }
}
