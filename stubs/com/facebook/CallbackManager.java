/*
 * Stand-in for the Facebook SDK's callback manager (not rebuilt): turns the sign-in screen's
 * activity result (request 64206) into the registered callback's success, cancel or error.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    public static final int REQUEST_CODE = 64206;
    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void setCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("token")) {
            AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("userId"));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        } else if (data != null && data.hasExtra("error")) {
            callback.onError(new FacebookAuthorizationException(data.getStringExtra("error")));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
