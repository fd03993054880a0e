package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ErrorUtils;
import com.ralsatec.global.utils.Logger;

import java.util.Map;

/**
 * Web login for the GAMEWITH channel. It reports success when the callback URL arrives with an
 * access token, failure when it arrives without one, and a cancel when the dialog is destroyed
 * without one.
 */
public class GameWithWebDialog extends BaseWebDialog {

    private OnLoginListener loginListener;
    private boolean loginSucceeded;

    public GameWithWebDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        // The page to load comes from "loginUrl", and the listener from "login_listener".
        this.url = (String) getParam("loginUrl");
        this.loginListener = (OnLoginListener) getParam("login_listener");
        Logger.d("loginUrl:" + url);
    }

    @Override
    protected void handleUrl(String url) {

    }

    @Override
    protected void handleCallbackUrl(final String url) {
        // The listener call and dialog navigation are posted to the main thread.
        CommonUtils.runOnMainThread(context, new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != loginListener) {
                        Uri uri = Uri.parse(url);
                        // Without an access_token (an error or a denial) the login has failed.
                        String accessToken = uri.getQueryParameter("access_token");
                        if (TextUtils.isEmpty(accessToken)) {
                            loginListener.onLoginFailed(ThirdChannel.GAMEWITH, "gamewith login returned no access_token");
                        } else {
                            LoginResult loginResult = new LoginResult(ThirdChannel.GAMEWITH);
                            loginResult.setAccessToken(accessToken);
                            loginListener.onLoginSucceed(ThirdChannel.GAMEWITH, loginResult);
                        }
                        // Set only after the listener returns, so onDestroy will not also report a
                        // cancel.
                        loginSucceeded = true;
                    }
                    DialogManager.goBack(context);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancel is sent only when no success or failure was reported before the dialog went away.
        if (null != loginListener && !loginSucceeded) {
            loginListener.onLoginCancel(ThirdChannel.GAMEWITH);
        }
    }
}
