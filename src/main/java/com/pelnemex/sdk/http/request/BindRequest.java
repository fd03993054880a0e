/*
 * Sends a third-party account binding to the login endpoint. It is the same endpoint as
 * LoginRequest, but with needBinding set to "1". The fields go as plain multipart form parts, not
 * through getAESEncryptedString.
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.data.Consts;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;
import com.pelnemex.sdk.mgr.SDKTool;
import com.pelnemex.sdk.util.LoginTypeFormatter;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class BindRequest extends AESEncryptRequestBuilder {
    private int bindType;
    private String gameId;
    private String secret;
    private String thirdToken;
    private String devCode;

    /**
     * Argument order differs from LoginRequest, which takes thirdToken before gameId and secret,
     * so callers must not swap them.
     */
    public BindRequest(int bindType, String gameId, String secret, String thirdToken, String devCode) {
        this.bindType = bindType;
        this.gameId = gameId;
        this.secret = secret;
        this.thirdToken = thirdToken;
        this.devCode = devCode;
    }

    @Override
    public String getPath() {
        // The LOGIN_UP feature flag chooses between the cdn host on port 443 and the api host;
        // LoginRequest reads the same flag, so both always go to the same host.
        if (GlobalData.getInstance().isEnabled(Consts.LOGIN_UP)) {
            return "https://cdn.gameservice.example:443/user/login";
        } else {
            return "https://api.gameservice.example:35876/user/login";
        }
    }

    @Override
    public RequestBody post() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The int bind type is turned into its wire string by LoginTypeFormatter before sending.
        builder.addFormDataPart("loginType", LoginTypeFormatter.format(bindType));
        builder.addFormDataPart("gameId", gameId);
        builder.addFormDataPart("secret",secret);
        builder.addFormDataPart("thirdToken", thirdToken);
        builder.addFormDataPart("projectId", SDKTool.getInstance().getMconfig().getmProjectId());
        builder.addFormDataPart("devCode", devCode);
        // The value "1" is the only field that tells the server this is a bind and not a login.
        builder.addFormDataPart("needBinding", "1");
        return builder.build();
    }
}
