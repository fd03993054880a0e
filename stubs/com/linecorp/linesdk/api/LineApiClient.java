/*
 * Stand-in for the LINE SDK's login API (not rebuilt): the sign-in intent opens the stand-in LINE
 * sign-in screen (auth.LineAuthActivity); its answer is read into a LoginResult.
 */
package com.linecorp.linesdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.auth.LineAuthActivity;

public class LineApiClient {
    public enum ResponseCode {SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR}

    public static class LoginResult {
        public final ResponseCode code;
        public final String userId, displayName, accessToken, error;

        LoginResult(ResponseCode code, String userId, String displayName, String accessToken, String error) {
            this.code = code;
            this.userId = userId;
            this.displayName = displayName;
            this.accessToken = accessToken;
            this.error = error;
        }
    }

    public static Intent getLoginIntent(Context context) {
        return new Intent(context, LineAuthActivity.class).putExtra("package", context.getPackageName());
    }

    public static LoginResult getLoginResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("accessToken")) {
            return new LoginResult(ResponseCode.SUCCESS, data.getStringExtra("userId"), data.getStringExtra("displayName"),
                    data.getStringExtra("accessToken"), null);
        }
        if (data != null && data.hasExtra("error")) {
            return new LoginResult(ResponseCode.AUTHENTICATION_AGENT_ERROR, null, null, null, data.getStringExtra("error"));
        }
        return new LoginResult(ResponseCode.CANCEL, null, null, null, null);
    }
}
