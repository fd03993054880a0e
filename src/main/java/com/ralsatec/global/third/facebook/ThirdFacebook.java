/*
 * Facebook sign-in built around a CallbackManager. init makes sure the SDK is initialised and
 * creates the manager. login registers a callback on the manager and starts the login. The host's
 * activity result, forwarded by ThirdController, reaches the manager and through it the callback.
 * The token's user id becomes the open id and its token string the access token, while cancel and
 * error map to onLoginCancel and onLoginFailed. init must run before login or onActivityResult,
 * since both use the manager it creates.
 */
package com.ralsatec.global.third.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.utils.Logger;

import java.util.Collections;
import java.util.Map;

/**
 * Facebook Login channel: the login manager signs the user in and the channel hands back their
 * user id and access token. Paying is BaseThird's "not available".
 */
public class ThirdFacebook extends BaseThird {
    private static final String TAG = "hgsdk." + ThirdFacebook.class.getSimpleName();
    private CallbackManager mCallbackManager;

    public ThirdFacebook(Activity activity) {
        super(activity);
    }

    @Override
    public void init(Map<String, Object> extra) {
        Logger.d(TAG, "init");
        // The isInitialized check keeps sdkInitialize from running again when the SDK is already
        // set up.
        if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(mActivity);
        mCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void login(final OnLoginListener onLoginListener) {
        Logger.d(TAG, "login");
        // A previous Facebook session is ended first, so the user picks the account again.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(com.facebook.login.LoginResult result) {
                AccessToken token = result.getAccessToken();
                LoginResult loginResult = new LoginResult(getChannel());
                loginResult.setAccessToken(token.getToken());
                loginResult.setOpenId(token.getUserId());
                onLoginListener.onLoginSucceed(getChannel(), loginResult);
            }

            @Override
            public void onCancel() {
                onLoginListener.onLoginCancel(getChannel());
            }

            @Override
            public void onError(FacebookException error) {
                onLoginListener.onLoginFailed(getChannel(), error.getMessage());
            }
        });
        // Only public_profile is requested. The answer comes back through onActivityResult to the
        // callback registered above, so the registration has to happen before this call.
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Collections.singletonList("public_profile"));
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.FB;
    }

    @Override
    public boolean isSessionValid() {
        // Reads the SDK's current token for the whole app, not anything this object stored.
        return AccessToken.getCurrentAccessToken() != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
