/*
 * Stand-in for HUAWEI Account Kit (not rebuilt): the sign-in intent opens the stand-in HUAWEI ID
 * screen (AccountAuthActivity); its answer is read into an AuthResult.
 */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AccountAuthManager {
    public static class AuthResult {
        public final boolean cancelled;
        public final String openId, displayName, accessToken, error;

        AuthResult(boolean cancelled, String openId, String displayName, String accessToken, String error) {
            this.cancelled = cancelled;
            this.openId = openId;
            this.displayName = displayName;
            this.accessToken = accessToken;
            this.error = error;
        }
    }

    public static Intent getSignInIntent(Context context) {
        return new Intent(context, AccountAuthActivity.class).putExtra("package", context.getPackageName());
    }

    public static AuthResult parseAuthResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("accessToken")) {
            return new AuthResult(false, data.getStringExtra("openId"), data.getStringExtra("displayName"),
                    data.getStringExtra("accessToken"), null);
        }
        String error = data == null ? null : data.getStringExtra("error");
        return new AuthResult(error == null, null, null, null, error);
    }
}
