/*
 * Drives a quick login for a saved user through QuickLoginModel and reacts to the model's
 * callbacks. On success the token is saved and the activity URL is then loaded. On failure the
 * user either sees a suspension notice or falls back to the full login screen. The presenter
 * registers itself as the model's callback when it is constructed, so every answer from the model
 * reaches the view through it.
 */
package com.pelnemex.sdk.presenter;

import com.misaza.time.wallet.basiclib.data.LoginData;
import com.misaza.time.wallet.basiclib.util.KeyManager;
import com.misaza.time.wallet.heromvp.presenter.Presenter;
import com.pelnemex.sdk.contract.LoginContract;
import com.pelnemex.sdk.contract.QuickLoginContract;
import com.pelnemex.sdk.mgr.SDKTool;
import com.pelnemex.sdk.model.QuickLoginModel;

/**
 * Logs the saved user in again while the account dialog offers to switch account.
 */
public class SDKPresenter extends Presenter<QuickLoginContract.SessionViewCallback> implements QuickLoginContract.Model.Callback {
    private final QuickLoginModel model = new QuickLoginModel();

    public SDKPresenter() {
        model.addCallBack(this);
    }

    public void autoLogin(LoginData user) {
        getView().showUidDialog();
        // The login uses the saved user token, the AES key from KeyManager and the configured
        // product id.
        model.login(user.getUserToken(), KeyManager.getInstance().getAesKey(),
                SDKTool.getInstance().getMconfig().getmProductId());
    }

    /**
     * The account dialog's switch button: drop the quick login and open the login screen.
     */
    public void confirmAccount() {
        model.cancelLogin();
        getView().dismissUidDialog();
        getView().startLoginActivity();
    }

    @Override
    public void onLoginSuccess(String token, String userId, String userName) {
        // The activity URL is requested and the dialog is closed only when saveUserToken runs this
        // Runnable, so both happen after the token is saved.
        SDKTool.getInstance().saveUserToken(new Runnable() {
            @Override
            public void run() {
                model.getActivityUrl();
                if (getView() != null) {
                    getView().dismissUidDialog();
                    getView().onSdkMessage(null);
                }
            }
        });
    }

    @Override
    public void onLoginFail(int code, String message) {
        if (getView() == null) {
            return;
        }
        getView().dismissUidDialog();
        // A suspended account stays here and sees the suspension message. Any other code shows the
        // message and opens the login screen.
        if (code == LoginContract.CODE_SUSPENDED) {
            getView().showSuspendDialog(message);
        } else {
            getView().onSdkMessage(message);
            getView().startLoginActivity();
        }
    }

    @Override
    public void onActivityUrlLoaded() {
        if (getView() != null) {
            // The float view comes back once the activity URL has loaded.
            getView().resumeFloatView();
        }
    }
}
