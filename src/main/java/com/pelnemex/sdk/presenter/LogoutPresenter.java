/*
 * Asks LogoutModel to end the session and reports true or false to the view.
 */
package com.pelnemex.sdk.presenter;

import android.content.Context;
import android.widget.Toast;

import com.misaza.time.wallet.heromvp.presenter.Presenter;
import com.pelnemex.sdk.contract.LogoutContract;
import com.pelnemex.sdk.model.LogoutModel;
import com.pelnemex.sdk.util.ToastUtil;

public class LogoutPresenter extends Presenter<LogoutContract.LogoutView> implements LogoutContract.Model.Callback {
    private final LogoutModel model = new LogoutModel();

    public LogoutPresenter() {
        model.addCallBack(this);
    }

    public void logout(Context context) {
        model.logout();
    }

    @Override
    public void onLogoutSuccess() {
        if (getView() != null) {
            getView().onLogoutResult(true);
        }
    }

    @Override
    public void onLogoutFail(int code, String message) {
        // The toast does not depend on a view, so a failure is still shown after the screen has
        // gone.
        ToastUtil.show(message, Toast.LENGTH_SHORT);
        if (getView() != null) {
            getView().onLogoutResult(false);
        }
    }
}
