/*
 * OPPO sign-in through GameCenterSDK's doLogin callback. The ssoid becomes the open id and the
 * token the access token, and no user name is set. Cancel and failure go to onLoginCancel and
 * onLoginFailed. Unlike the HUAWEI and LINE channels, nothing arrives through onActivityResult,
 * which stays BaseThird's empty method. init only logs, and isSessionValid returns false.
 */
package com.ralsatec.global.third.oppo;

import android.app.Activity;

import com.nearme.game.sdk.GameCenterSDK;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.utils.Logger;

import java.util.Map;

/**
 * OPPO channel: the OPPO game SDK (set up by SDKManager.initOppoSdk) signs the user in and the
 * channel hands back the ssoid and token. Paying is BaseThird's "not available".
 */
public class ThirdOppo extends BaseThird {
    private static final String TAG = "hgsdk." + ThirdOppo.class.getSimpleName();

    public ThirdOppo(Activity activity) {
        super(activity);
    }

    @Override
    public void init(Map<String, Object> extra) {
        Logger.d(TAG, "init");
    }

    @Override
    public void login(final OnLoginListener onLoginListener) {
        Logger.d(TAG, "login");
        // A new callback is made for each login and captures that call's listener, so every
        // attempt reports to the caller that started it.
        GameCenterSDK.getInstance().doLogin(mActivity, new GameCenterSDK.LoginCallback() {
            @Override
            public void onSuccess(String ssoid, String token) {
                LoginResult loginResult = new LoginResult(getChannel());
                loginResult.setAccessToken(token);
                loginResult.setOpenId(ssoid);
                onLoginListener.onLoginSucceed(getChannel(), loginResult);
            }

            @Override
            public void onCancel() {
                onLoginListener.onLoginCancel(getChannel());
            }

            @Override
            public void onFailure(String msg) {
                onLoginListener.onLoginFailed(getChannel(), msg);
            }
        });
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.OPPO_LOGIN;
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }
}
