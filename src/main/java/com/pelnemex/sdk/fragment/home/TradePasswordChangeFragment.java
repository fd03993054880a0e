/*
 * Checks the user's current trade password before the new one is set. When PasswordEditText
 * reports a complete entry, the text is stored in CoinInfo.tradePassword and a
 * ValidateTradePwdRequest is sent while a loading dialog shows. Acceptance clears the field and
 * opens the trade password page. A rejection or an unreadable answer shows the tip and clears the
 * field. A network error opens the no-network page.
 */
package com.pelnemex.sdk.fragment.home;

import android.os.Bundle;
import android.view.View;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.control.PasswordEditText;
import com.pelnemex.sdk.data.CoinInfo;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.ValidateTradePwdRequest;
import com.pelnemex.sdk.http.response.ValidateTradePwdResponse;

import okhttp3.Call;
import okhttp3.Response;

/** Changing the trade password: the current one, checked by the server, then the new one twice. */
public class TradePasswordChangeFragment extends BackFragment implements PasswordEditText.OnFinishListener {
    private PasswordEditText passwordEdit;

    public TradePasswordChangeFragment() {
        super(R.layout.fragment_trade_password_change, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        passwordEdit = (PasswordEditText) view.findViewById(R.id.password);
        // This fragment receives onPasswordComplete once the entry is finished.
        passwordEdit.setOnFinishListener(this);
    }

    @Override
    public void onPasswordComplete() {
        // Stored in the shared CoinInfo before the request is created, and left there whatever the
        // result.
        CoinInfo.tradePassword = passwordEdit.getText().toString();
        // Both callbacks dismiss this dialog before anything else.
        showLoadingDialog(getContext(), R.string.txt_dialog_waiting);
        HttpHelper.getInstance().newCall(new ValidateTradePwdRequest())
                .enqueue(new JsonCallback<ValidateTradePwdResponse>(ValidateTradePwdResponse.class) {
                    @Override
                    public void onSuccess(ValidateTradePwdResponse response, Response raw, Call call) {
                        dismissLoadingDialog();
                        // A null response, from an unreadable body, counts as a wrong password.
                        if (response != null && response.isSuccess()) {
                            passwordEdit.setText("");
                            openPage(R.layout.fragment_trade_password);
                        } else {
                            wrong();
                        }
                    }

                    @Override
                    public void onFailure(Exception e, Call call) {
                        dismissLoadingDialog();
                        // The field is not cleared here, unlike on a rejection.
                        openPage(R.layout.fragment_no_network);
                    }
                });
    }

    private void wrong() {
        // The tip is never hidden again by this class, so it stays visible across later tries.
        getView().findViewById(R.id.trade_pass_tip).setVisibility(View.VISIBLE);
        passwordEdit.setText("");
    }
}
