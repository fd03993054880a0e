/*
 * Logs in with a login type and credentials, sending plain multipart form parts to the same
 * endpoint BindRequest uses, with needBinding set to "0". The third-party token is left out when
 * the login type is 3.
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.data.Consts;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;
import com.pelnemex.sdk.mgr.SDKTool;
import com.pelnemex.sdk.util.LoginTypeFormatter;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class LoginRequest extends AESEncryptRequestBuilder {
    private int loginType;
    private String thirdToken;
    private String gameId;
    private String secret;
    private String devCode;

    public LoginRequest(int loginType, String thirdToken, String gameId, String secret, String devCode) {
        this.loginType = loginType;
        this.thirdToken = thirdToken;
        this.devCode = devCode;
        this.gameId = gameId;
        this.secret = secret;
    }

    @Override
    public String getPath() {
        // The LOGIN_UP flag is shared with BindRequest, so logins and binds always go to the same
        // host.
        if (GlobalData.getInstance().isEnabled(Consts.LOGIN_UP)) {
            return "https://cdn.gameservice.example:443/user/login";
        } else {
            return "https://api.gameservice.example:35876/user/login";
        }
    }

    /**
     * It only delegates to the parent, so behavior matches having no override.
     */
    @Override
    public void last(Request.Builder builder) {
        super.last(builder);
    }

    @Override
    public RequestBody post() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("loginType", LoginTypeFormatter.format(loginType));
        builder.addFormDataPart("gameId", gameId);
        builder.addFormDataPart("secret", secret);
        builder.addFormDataPart("projectId", SDKTool.getInstance().getMconfig().getmProjectId());
        builder.addFormDataPart("devCode", devCode);
        // "0" marks a plain login, where BindRequest sends "1" to the same URL.
        builder.addFormDataPart("needBinding", "0");
        // Type 3 sends no thirdToken part at all, so whatever is passed as thirdToken for it is
        // ignored.
        if (loginType != 3) {
            builder.addFormDataPart("thirdToken", thirdToken);
        }

        return builder.build();
    }
}
