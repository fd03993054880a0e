/*
 * LINE sign-in done as a start-for-result round trip. login keeps the listener and starts LINE's
 * login intent under request code 1008. ThirdController forwards the host's onActivityResult here,
 * where the result is read and reported. init only logs, and isSessionValid returns false.
 */
package com.ralsatec.global.third.line;

import android.app.Activity;
import android.content.Intent;

import com.linecorp.linesdk.api.LineApiClient;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.utils.Logger;

import java.util.Map;

/**
 * LINE Login channel: the LINE sign-in screen answers through the host's activity result, and the
 * channel hands back the user id and access token. Paying is BaseThird's "not available".
 */
public class ThirdLine extends BaseThird {
    private static final String TAG = "hgsdk." + ThirdLine.class.getSimpleName();
    /**
     * Separates LINE's answer from other results the host receives; ThirdHms uses 1010.
     */
    private static final int LOGIN_REQUEST_CODE = 1008;
    /**
     * Stays null until login runs, so a matching result that arrives earlier is ignored.
     */
    private OnLoginListener mOnLoginListener;

    public ThirdLine(Activity activity) {
        super(activity);
    }

    @Override
    public void init(Map<String, Object> extra) {
        Logger.d(TAG, "init");
    }

    @Override
    public void login(OnLoginListener onLoginListener) {
        Logger.d(TAG, "login");
        mOnLoginListener = onLoginListener;
        mActivity.startActivityForResult(LineApiClient.getLoginIntent(mActivity), LOGIN_REQUEST_CODE);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.LINE;
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || mOnLoginListener == null) return;
        LineApiClient.LoginResult result = LineApiClient.getLoginResult(resultCode, data);
        // The response code decides the callback. SUCCESS gives the user id, access token and
        // display name, CANCEL gives onLoginCancel, and every other code gives onLoginFailed with
        // the result's error.
        if (result.code == LineApiClient.ResponseCode.SUCCESS) {
            LoginResult loginResult = new LoginResult(getChannel());
            loginResult.setAccessToken(result.accessToken);
            loginResult.setOpenId(result.userId);
            loginResult.setUsername(result.displayName);
            mOnLoginListener.onLoginSucceed(getChannel(), loginResult);
        } else if (result.code == LineApiClient.ResponseCode.CANCEL) {
            mOnLoginListener.onLoginCancel(getChannel());
        } else {
            mOnLoginListener.onLoginFailed(getChannel(), result.error);
        }
    }
}
