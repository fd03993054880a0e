/*
 * Logs in again with a stored token. It sends token, secret, game id and device code as plain
 * multipart form parts to a host chosen by the QUICK_LOGIN_UP flag.
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.data.Consts;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class QuickLoginRequest extends AESEncryptRequestBuilder {
    /**
     * The token is supplied by the caller, not read from GlobalData as in the encrypted requests.
     */
    private String token;
    private String secret;
    private String gameId;
    private String devCode;

    public QuickLoginRequest(String token, String secret, String gameId, String devCode) {
        this.token = token;
        this.secret = secret;
        this.gameId = gameId;
        this.devCode = devCode;
    }

    @Override
    public String getPath() {
        // The QUICK_LOGIN_UP flag chooses the cdn host on port 443 over the api host.
        if (GlobalData.getInstance().isEnabled(Consts.QUICK_LOGIN_UP)) {
            return "https://cdn.gameservice.example:443/user/quickLogin";
        } else {
            return "https://api.gameservice.example:35876/user/quickLogin";
        }
    }

    /**
     * It only delegates to the parent, so it adds no headers of its own.
     */
    @Override
    public void last(Request.Builder builder) {
        super.last(builder);
    }

    @Override
    public RequestBody post() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("secret",secret);
        builder.addFormDataPart("gameId", gameId);
        builder.addFormDataPart("devCode", devCode);
        return builder.build();
    }
}
