/*
 * Creates or changes the trade password through one shared send method. The request class picks
 * the endpoint, and the callback captures the created flag so the view learns which of the two
 * succeeded. A waiting indicator is shown before the call and hidden on every answer that still
 * finds a view.
 */
package com.pelnemex.sdk.presenter;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.basiclib.http.RequestBuilder;
import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.misaza.time.wallet.heromvp.presenter.Presenter;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.app.AppContext;
import com.pelnemex.sdk.contract.PasswordContract;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.ResetTradeKeyRequest;
import com.pelnemex.sdk.http.request.SetTradeKeyRequest;

import okhttp3.Call;
import okhttp3.Response;

/** Sets the trade password (CoinInfo.tradePassword) or changes it to CoinInfo.newTradePassword. */
public class TradePasswordPresenter extends Presenter<PasswordContract.PasswordView> {
    public void createPassword() {
        send(new SetTradeKeyRequest(), true);
    }

    public void changePassword() {
        send(new ResetTradeKeyRequest(), false);
    }

    private void send(RequestBuilder request, final boolean created) {
        if (getView() != null) {
            getView().showWaiting();
        }
        HttpHelper.getInstance().newCall(request).enqueue(new JsonCallback<TimeBasicResponse>(TimeBasicResponse.class) {
            @Override
            public void onSuccess(TimeBasicResponse response, Response raw, Call call) {
                if (getView() == null) {
                    return;
                }
                getView().hideWaiting();
                if (response != null && response.isSuccess()) {
                    // created is true when the call came from createPassword and false when it
                    // came from changePassword.
                    getView().onPasswordSaved(created);
                } else {
                    // A null answer shows an empty message, and a failed answer shows the server's
                    // message.
                    getView().showError(response == null ? "" : response.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e, Call call) {
                if (getView() != null) {
                    getView().hideWaiting();
                    // Any transport failure shows the fixed no-network text, not the exception's
                    // message.
                    getView().showError(AppContext.getContext().getString(R.string.no_network));
                }
            }
        });
    }
}
