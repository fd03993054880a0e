/*
 * Takes the trade password once its entry field reports completion, checks it with the server and,
 * if the server accepts it, submits the withdrawal of CoinInfo.extractAmount. The two requests run
 * in sequence: a successful validateTradePassword calls onPasswordValid, which starts
 * extractMoney. One loading dialog, shown in onPasswordComplete, stays up across both requests and
 * is dismissed on every outcome, by showWrongPassword on rejection or inside the extract
 * callbacks. Each outcome leads to the success page, the failure page, or a cleared password field
 * with a tip or a toast.
 */
package com.pelnemex.sdk.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.misaza.time.wallet.basiclib.util.CustomDialogUtils;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.app.AppContext;
import com.pelnemex.sdk.control.PasswordEditText;
import com.pelnemex.sdk.data.CoinInfo;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.ExtractRequest;
import com.pelnemex.sdk.http.request.ValidateTradePwdRequest;
import com.pelnemex.sdk.http.response.ValidateTradePwdResponse;
import com.pelnemex.sdk.util.DialogUtils;
import com.pelnemex.sdk.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;

public class CurrencyGainPassFragment extends BackFragment implements PasswordEditText.OnFinishListener {
    private PasswordEditText passwordEdit;
    private TextView tipText;
    /**
     * Shared by both request chains and replaced each time a password is completed.
     */
    CustomDialogUtils loadingDialog;

    public CurrencyGainPassFragment() {
        super(R.layout.fragment_currency_gain_pass, R.id.btn_home);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        passwordEdit = (PasswordEditText) view.findViewById(R.id.password);
        tipText = (TextView) view.findViewById(R.id.trade_pass_tip);
        passwordEdit.setOnFinishListener(this);
        return view;
    }

    @Override
    public void onPasswordComplete() {
        hideSoftInput();
        // The password goes into the static CoinInfo before any request is sent.
        CoinInfo.tradePassword = passwordEdit.getText().toString();
        loadingDialog = DialogUtils.showLoading(getContext(), getString(R.string.txt_dialog_waiting));
        validateTradePassword();
        // Validation is only enqueued above, so this tracking call runs at once, not after the
        // server answers.
        checkTradePassword();
    }


    private void checkTradePassword() {
        trackEvent(CurrencyGainPassFragment.class.getSimpleName(), "extract_transaction_password_check");
    }

    /**
     * Submits the withdrawal for the amount chosen on the first page. A success code opens the
     * success page. Any other code clears the password and toasts the server's message, and the
     * user stays here to retry. A null body or a transport failure opens the failure page.
     */
    private void extractMoney() {
        HttpHelper.getInstance().newCall(new ExtractRequest(CoinInfo.extractAmount))
                .enqueue(new JsonCallback<TimeBasicResponse>(TimeBasicResponse.class) {


                    @Override
                    public void onSuccess(TimeBasicResponse object, Response response, Call call) {
                        handleResponse(object, response, call);
                    }

                    public void handleResponse(TimeBasicResponse response, Response response1, Call call) {
                        DialogUtils.dismiss(loadingDialog);
                        if (response != null) {
                            if (response.getCode() == TimeBasicResponse.CODE_SUCCESS) {
                                showSuccess();
                            } else {
                                passwordEdit.setText("");
                                ToastUtil.show(response.getMsg(), Toast.LENGTH_SHORT);
                            }
                        } else {
                            showFailure(-100, "error");
                        }
                    }

                    @Override
                    public void onFailure(Exception e, Call call) {
                        DialogUtils.dismiss(loadingDialog);
                        showFailure(-100, AppContext.getContext().getString(R.string.no_network));
                    }
                });
    }

    private void showSuccess() {
        openPage(R.layout.fragment_currency_gain_succ);
    }

    /**
     * Also clears the password field, so coming back to this page starts with an empty entry.
     */
    private void showFailure(int code, String msg) {
        openPage(R.layout.fragment_currency_gain_fail);
        passwordEdit.setText("");

    }

    /**
     * A success code moves on to extraction, while a rejected code, a null body or a transport
     * failure all end in showWrongPassword.
     */
    private void validateTradePassword() {
        HttpHelper.getInstance()
                .newCall(new ValidateTradePwdRequest())
                .enqueue(new JsonCallback<ValidateTradePwdResponse>(ValidateTradePwdResponse.class) {


                    @Override
                    public void onSuccess(ValidateTradePwdResponse object, Response response, Call call) {
                        handleResponse(object, response, call);
                    }

                    public void handleResponse(ValidateTradePwdResponse response, Response response1, Call call) {
                        if (response != null) {
                            if (response.getCode() == TimeBasicResponse.CODE_SUCCESS) {
                                onPasswordValid();
                            } else {
                                showWrongPassword(response.getCode(), getString(R.string.toast_wrong_password));
                            }
                        } else {
                            showWrongPassword(-100, "error");
                        }
                    }

                    @Override
                    public void onFailure(Exception e, Call call) {
                        showWrongPassword(-100, getString(R.string.no_network));
                    }

                });
    }

    /**
     * Closes the dialog opened in onPasswordComplete, because no withdrawal request follows, then
     * shows the tip and clears the entry for another attempt.
     */
    private void showWrongPassword(int errorCode, String msg) {
        DialogUtils.dismiss(loadingDialog);
        tipText.setVisibility(View.VISIBLE);
        passwordEdit.setText("");
    }

    /**
     * The dialog stays open here, since extractMoney's callbacks are the ones that dismiss it.
     */
    private void onPasswordValid() {
        extractMoney();
        tipText.setVisibility(View.GONE);
    }
}
