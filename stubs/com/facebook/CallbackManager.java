/*
 * Stand-in for the Facebook SDK's callback manager (not rebuilt): turns the sign-in screen's
 * activity result (request 64206) and the share screen's (64207) into the registered callback's
 * success, cancel or error.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;
import com.facebook.share.ShareDialog;

/**
 * In the Facebook SDK CallbackManager is an interface and Factory.create gives an implementation,
 * but this stub is a concrete class that holds one login callback and one share callback.
 */
public class CallbackManager {
    public static final int REQUEST_CODE = 64206;
    public static final int SHARE_REQUEST_CODE = 64207;
    private FacebookCallback<LoginResult> callback;
    private FacebookCallback<ShareDialog.Result> shareCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void setCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void setShareCallback(FacebookCallback<ShareDialog.Result> shareCallback) {
        this.shareCallback = shareCallback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SHARE_REQUEST_CODE && shareCallback != null) {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("postId")) {
                shareCallback.onSuccess(new ShareDialog.Result(data.getStringExtra("postId")));
            } else if (data != null && data.hasExtra("error")) {
                shareCallback.onError(new FacebookException(data.getStringExtra("error")));
            } else {
                shareCallback.onCancel();
            }
            return true;
        }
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
