/*
 * Runs an account bind through BindModel, using the game's product id and the shared AES key, and
 * forwards the outcome to the bind view. On success, the new token's session key is registered
 * through SDKTool.saveUserToken before the activity url is fetched and the view is told, so later
 * requests use the new key.
 */
package com.pelnemex.sdk.presenter;

import com.misaza.time.wallet.basiclib.util.KeyManager;
import com.misaza.time.wallet.heromvp.presenter.Presenter;
import com.pelnemex.sdk.contract.BindContract;
import com.pelnemex.sdk.mgr.SDKTool;
import com.pelnemex.sdk.model.BindModel;

public class BindPresenter extends Presenter<BindContract.BindView> implements BindContract.Model.Callback {
    private final BindModel model = new BindModel();

    /**
     * Registers with its own model so that the model's results reach this presenter.
     */
    public BindPresenter() {
        model.addCallBack(this);
    }

    public void bind(int type, String token) {
        model.bind(type, token, SDKTool.getInstance().getMconfig().getmProductId(),
                KeyManager.getInstance().getAesKey());
    }

    /**
     * Binding gives a new token, whose session key is registered first.
     */
    @Override
    public void onBindSuccess(String token, String userId, String userName) {
        SDKTool.getInstance().saveUserToken(new Runnable() {
            @Override
            public void run() {
                model.getActivityUrl();
                if (getView() != null) {
                    getView().onBindResult(true);
                }
            }
        });
    }

    @Override
    public void onBindFail(int code, String message) {
        // Without a view the failure is dropped; with one, the view gets the false result before
        // the message.
        if (getView() != null) {
            getView().onBindResult(false);
            getView().onBindError(message);
        }
    }
}
