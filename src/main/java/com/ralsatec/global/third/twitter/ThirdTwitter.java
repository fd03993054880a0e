/*
 * Twitter sign-in through a TwitterAuthClient that init creates. login authorizes with the client,
 * and its callback builds the result. The host's activity results, forwarded by ThirdController,
 * go to the same client, which finishes the flow. init must run before login or onActivityResult,
 * since both use that client. isSessionValid returns false.
 */
package com.ralsatec.global.third.twitter;

import android.app.Activity;
import android.content.Intent;

import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.utils.Logger;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Map;

/**
 * Twitter channel: signs in with the app's key and secret (set up by SDKManager.init through
 * TwitterUtil) and hands back the user id and token; the token secret goes in the extras. Paying is
 * BaseThird's "not available".
 */
public class ThirdTwitter extends BaseThird {
    private static final String TAG = "hgsdk." + ThirdTwitter.class.getSimpleName();
    private TwitterAuthClient mAuthClient;

    public ThirdTwitter(Activity activity) {
        super(activity);
    }

    @Override
    public void init(Map<String, Object> extra) {
        Logger.d(TAG, "init");
        mAuthClient = new TwitterAuthClient();
    }

    @Override
    public void login(final OnLoginListener onLoginListener) {
        Logger.d(TAG, "login");
        // The session's token, user id and user name fill the result. The listener is captured
        // here, so this authorize call answers the attempt that started it.
        mAuthClient.authorize(mActivity, new TwitterAuthClient.Callback() {
            @Override
            public void success(TwitterSession session) {
                LoginResult loginResult = new LoginResult(getChannel());
                loginResult.setAccessToken(session.getToken());
                loginResult.setOpenId(session.getUserId());
                loginResult.setUsername(session.getUserName());
                loginResult.putExtra("secret", session.getSecret());
                onLoginListener.onLoginSucceed(getChannel(), loginResult);
            }

            @Override
            public void cancel() {
                onLoginListener.onLoginCancel(getChannel());
            }

            @Override
            public void failure(String error) {
                onLoginListener.onLoginFailed(getChannel(), error);
            }
        });
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.TWITTER;
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code is passed to the client without filtering.
        mAuthClient.onActivityResult(requestCode, resultCode, data);
    }
}
