/*
 * HUAWEI sign-in done as a start-for-result round trip. login keeps the listener and starts the
 * sign-in intent under request code 1010. ThirdController forwards the host's onActivityResult
 * here, where the result is parsed and reported. init does nothing with the config, and
 * isSessionValid returns false.
 */
package com.ralsatec.global.third.hms;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.support.account.AccountAuthManager;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.utils.Logger;

import java.util.Map;

/**
 * HUAWEI ID channel: the HUAWEI sign-in screen answers through the host's activity result, and the
 * channel hands back the open id and access token. Paying is BaseThird's "not available".
 */
public class ThirdHms extends BaseThird {
    private static final String TAG = "hgsdk." + ThirdHms.class.getSimpleName();
    /**
     * Separates this screen's answer from other results the host receives; ThirdLine uses 1008.
     */
    private static final int LOGIN_REQUEST_CODE = 1010;
    /**
     * Set by login and null until then, so a result that arrives before any login is ignored.
     */
    private OnLoginListener mOnLoginListener;

    public ThirdHms(Activity activity) {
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
        mActivity.startActivityForResult(AccountAuthManager.getSignInIntent(mActivity), LOGIN_REQUEST_CODE);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.HMS_LOGIN;
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || mOnLoginListener == null) return;
        AccountAuthManager.AuthResult result = AccountAuthManager.parseAuthResult(resultCode, data);
        // A token means success. Without one, the cancelled flag gives onLoginCancel, and anything
        // else gives onLoginFailed with the parsed error.
        if (result.accessToken != null) {
            LoginResult loginResult = new LoginResult(getChannel());
            loginResult.setAccessToken(result.accessToken);
            loginResult.setOpenId(result.openId);
            loginResult.setUsername(result.displayName);
            mOnLoginListener.onLoginSucceed(getChannel(), loginResult);
        } else if (result.cancelled) {
            mOnLoginListener.onLoginCancel(getChannel());
        } else {
            mOnLoginListener.onLoginFailed(getChannel(), result.error);
        }
    }
}
