/*
 * Updates the current user's email. The new address and the token, game id and user id from
 * GlobalData are sent through getAESEncryptedString as the single form part "i".
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class UpdateEmailRequest extends AESEncryptRequestBuilder {
    private String email;

    public UpdateEmailRequest(String email) {
        this.email = email;
    }

    /**
     * It only delegates to the parent and adds no headers.
     */
    @Override
    public void last(Request.Builder builder) {
        super.last(builder);
    }

    @Override
    public RequestBody post() {
        Map<String, String> params = new HashMap<>();
        params.put("token", GlobalData.getToken());
        // The email is sent as given; nothing here checks its format or null.
        params.put("email", email);
        params.put("gameId", GlobalData.getGameId());
        params.put("userId", GlobalData.getUserId());
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("i", getAESEncryptedString(params));
        return builder.build();
    }

    @Override
    public String getPath() {
        return "https://api.gameservice.example:35876/user/updateUserEmail";

    }
}
