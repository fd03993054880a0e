/*
 * Logs in through LoginModel with the game's product id and the AES key. On success it registers
 * the new token's session key, then fetches the activity url and tells the view. Failures pass the
 * message to the view, or open a suspension dialog.
 */
package com.pelnemex.sdk.presenter;

import com.misaza.time.wallet.basiclib.util.KeyManager;
import com.misaza.time.wallet.heromvp.presenter.Presenter;
import com.pelnemex.sdk.contract.LoginContract;
import com.pelnemex.sdk.mgr.SDKTool;
import com.pelnemex.sdk.model.LoginModel;

public class LoginPresenter extends Presenter<LoginContract.LoginView> implements LoginContract.Model.Callback {
    private final LoginModel model = new LoginModel();

    public LoginPresenter() {
        model.addCallBack(this);
    }

    public void login(int loginType, String token) {
        model.login(loginType, token, SDKTool.getInstance().getMconfig().getmProductId(),
                KeyManager.getInstance().getAesKey());
    }

    /**
     * The new token's session key is registered before the view hears of the login.
     */
    @Override
    public void onLoginSuccess(String token, String userId, String userName) {
        SDKTool.getInstance().saveUserToken(new Runnable() {
            @Override
            public void run() {
                model.getActivityUrl();
                if (getView() != null) {
                    // A null message tells the view the login succeeded; failures pass text.
                    getView().onLoginResult(null);
                }
            }
        });
    }

    @Override
    public void onLoginFail(int code, String message) {
        if (getView() == null) {
            return;
        }
        // A suspended account gets a dialog instead of the usual failure message.
        if (code == LoginContract.CODE_SUSPENDED) {
            getView().showSuspendDialog(message);
        } else {
            getView().onLoginResult(message);
        }
    }
}
