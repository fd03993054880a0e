/*
 * Handles the final password step of a wallet transfer. The confirm button is enabled only while
 * InputValidator accepts the typed password. On click, the input is compared with the password
 * stored in DataManager, and only a match sends a TradeRequest behind a loading dialog. A
 * successful response opens the success page, a rejected one clears the field and shows the
 * server's message, and a network failure shows a no-server toast.
 */
package com.pelnemex.sdk.fragment.wallet;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.TradeRequest;
import com.pelnemex.sdk.util.InputValidator;
import com.pelnemex.sdk.util.input.PasswordMasker;
import com.pelnemex.sdk.util.input.ClearTextWatcher;
import com.pelnemex.sdk.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;

public class WalletTransferPassFragment extends BackFragment {

    private EditText passEdit;
    private Button confirmButton;

    public WalletTransferPassFragment() {
        super(R.layout.fragment_wallet_transfer_pass, R.id.btn_wallet);
    }

    /**
     * Views are looked up on the root returned by the base class. The field is cleared and confirm
     * disabled here, so the button turns on only after afterTextChanged accepts the input.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        passEdit = root.findViewById(R.id.pass);
        confirmButton = root.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        passEdit.setText("");
        confirmButton.setEnabled(false);
        passEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Re-checked after every edit, so editing back to an invalid password disables confirm
            // again.
            @Override
            public void afterTextChanged(Editable s) {
                if (InputValidator.isValidPassword(s.toString())) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        PasswordMasker.apply(passEdit, new ClearTextWatcher());
        // The hint is replaced only when DataManager has a non-empty one; otherwise the layout's
        // own hint stays.
        if (!TextUtils.isEmpty(DataManager.getPasswordHint())) {
            passEdit.setHint(DataManager.getPasswordHint());
        }
    }

    /**
     * Confirm clicks are kept from the base class, and every other click goes to it. A wrong
     * password only shows a toast and sends nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            trackConfirm();
            String pass = passEdit.getText().toString();
            if (DataManager.getPassword().equals(pass)) {
                submitPassword();
            } else {
                ToastUtil.show(R.string.wallet_password_error, Toast.LENGTH_SHORT);
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * The loading dialog is shown before the call; both handleResult and onFailure dismiss it.
     */
    public void submitPassword() {
        showLoadingDialog(getContext(), R.string.wallet_transfer_loading);
        TradeRequest request = new TradeRequest();
        HttpHelper.getInstance().newCall(request).enqueue(new JsonCallback(TimeBasicResponse.class) {
            @Override
            public void onSuccess(Object data, Response response, Call call) {
                handleResponse((TimeBasicResponse) data, response, call);
            }

            public void handleResponse(TimeBasicResponse result, Response response, Call call) {
                handleResult(result);
            }

            @Override
            public void onFailure(Exception error, Call call) {
                WalletTransferPassFragment.this.dismissLoadingDialog();
                ToastUtil.show(R.string.no_server, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * A null response only closes the dialog and shows no message. A rejected trade clears the
     * password field, which runs the watcher again, and shows the server's message.
     */
    private void handleResult(TimeBasicResponse response) {
        dismissLoadingDialog();
        if (response != null) {
            if (response.isSuccess()) {
                openPage(R.layout.fragment_wallet_transfer_succ);
            } else {
                passEdit.setText("");
                ToastUtil.show(response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

    private void trackConfirm() {
        trackEvent("WalletTransferPassFragment", "transfer_wallet_password_confirm");
    }
}
