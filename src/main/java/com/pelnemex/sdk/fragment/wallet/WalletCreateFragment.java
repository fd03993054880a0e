/*
 * Collects a wallet name, password, confirmation and optional hint, checks them as the user moves
 * between fields, and asks the server to create a wallet. Focus changes and the confirmation
 * watcher show hint or error tips through a lazily built ErrorTipper, and they recompute whether
 * submit is enabled. On submit the passwords are checked again, the inputs are stored in
 * DataManager and the request is enqueued. The callback then either stores the returned address
 * and key and opens the backup tip page, or clears the form and shows the server's message. From
 * submit until a callback arrives, the button stays disabled and a loading dialog shows.
 */
package com.pelnemex.sdk.fragment.wallet;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.widget.tip.ErrorTipper;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.bean.WalletBean;
import com.pelnemex.sdk.http.request.WalletCreateRequest;
import com.pelnemex.sdk.http.response.WalletCreateResponse;
import com.pelnemex.sdk.util.InputValidator;
import com.pelnemex.sdk.util.ToastUtil;
import com.pelnemex.sdk.util.input.ClearTextWatcher;
import com.pelnemex.sdk.util.input.PasswordMasker;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The fragment is its own focus listener, so one onFocusChange serves all three checked fields;
 * clicks go through this class's onClick override.
 */
public class WalletCreateFragment extends BackFragment implements View.OnFocusChangeListener {

    private EditText nameField;
    private EditText passwordField;
    private EditText passwordConfirmField;
    private EditText passwordHintField;
    private Button submitButton;

    /**
     * Built on first use by ensureTipPopup and then shared by the tips of every field; it stays
     * null while the fragment has no context.
     */
    private ErrorTipper tipPopup;

    public WalletCreateFragment() {
        super(R.layout.fragment_wallet_create, 0);
    }

    /**
     * initViews must run first, because every later setup step dereferences the fields it assigns.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initViews(view);
        setupNameInput();
        setClickListeners(view);
        setFocusListeners();
        addPasswordWatcher();
    }

    private void initViews(View view) {
        nameField = view.findViewById(R.id.edt_name);
        passwordField = view.findViewById(R.id.edt_password);
        passwordConfirmField = view.findViewById(R.id.edt_password_cfm);
        passwordHintField = view.findViewById(R.id.edt_password_hint);
        submitButton = view.findViewById(R.id.btn_submit);
    }

    private void setupNameInput() {
        PasswordMasker.apply(nameField, new ClearTextWatcher());
    }

    private void setClickListeners(View view) {
        submitButton.setOnClickListener(this);
        // Both the submit button and the import link are routed to this fragment's onClick.
        view.findViewById(R.id.import_wallet_tv).setOnClickListener(this);
    }

    private void setFocusListeners() {
        // The hint field gets no focus listener; it is optional and is never validated.
        nameField.setOnFocusChangeListener(this);
        passwordField.setOnFocusChangeListener(this);
        passwordConfirmField.setOnFocusChangeListener(this);
    }

    private void addPasswordWatcher() {
        passwordConfirmField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty confirmation clears the error instead of flagging a mismatch, so the
                // tip appears only once something is typed. This check runs on every keystroke,
                // unlike the blur-only checks in onFocusChange.
                if (editable.length() == 0 || TextUtils.equals(getPasswordText(), editable.toString())) {
                    clearError(passwordConfirmField);
                } else {
                    showError(passwordConfirmField, R.string.wallet_password_twice_error);
                }
                updateSubmitState();
            }
        });
    }

    @Override
    public void setBackVisible(boolean visible) {
        // The passed flag is ignored: the back control shows only when the back stack is
        // non-empty.
        super.setBackVisible(getBackStackCount() != 0);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The name and the confirmation are checked only on blur; the password field also shows
        // its rule as a neutral hint while it has focus.
        if (view == nameField) {
            if (!hasFocus) {
                if (TextUtils.isEmpty(getNameText()))
                    showError(nameField, R.string.wallet_create_account_description);
                else
                    clearError(nameField);
            }
        } else if (passwordField == view) {
            if (hasFocus) {
                showHint(passwordField, R.string.wallet_create_passwordRule);
            } else {
                if (!InputValidator.isValidPassword(getPasswordText())) {
                    showError(passwordField, R.string.wallet_create_passwordRule);
                } else if (!TextUtils.isEmpty(getPasswordConfirmText()) &&
                        !getPasswordConfirmText().equals(getPasswordText())) {
                    showError(passwordConfirmField, R.string.wallet_password_twice_error);
                    clearError(passwordField);
                } else {
                    clearError(passwordField);
                }
            }
        } else if (passwordConfirmField == view) {
            String confirm = getPasswordConfirmText();
            if (!hasFocus) {
                if (!TextUtils.isEmpty(confirm) && !confirm.equals(getPasswordText()))
                    showError(passwordConfirmField, R.string.wallet_password_twice_error);
                else
                    clearError(passwordConfirmField);
            }
        }

        // Submit state is recomputed whenever any of the three fields loses focus.
        if (!hasFocus) updateSubmitState();
    }

    private void updateSubmitState() {
        // The name is compared after trimming and the passwords as typed. For example, a name of
        // three spaces keeps submit disabled, while a trailing space in the password must also
        // appear in the confirmation.
        boolean allValid = !TextUtils.isEmpty(getNameText())
                && InputValidator.isValidPassword(getPasswordText())
                && getPasswordText().equals(getPasswordConfirmText());
        submitButton.setEnabled(allValid);
    }

    private void showHint(View anchor, int textRes) {
        ensureTipPopup();
        if (tipPopup != null) tipPopup.showHintTip(anchor, textRes);
    }

    private void showError(View anchor, int textRes) {
        ensureTipPopup();
        if (tipPopup != null) tipPopup.showErrorTip(anchor, textRes);
    }

    private void clearError(View anchor) {
        ensureTipPopup();
        if (tipPopup != null) tipPopup.hideTip(anchor);
    }

    private void ensureTipPopup() {
        // With no context (fragment detached) no tipper is created, and showHint, showError and
        // clearError silently do nothing.
        if (tipPopup == null && getContext() != null)
            tipPopup = new ErrorTipper(getContext());
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            trackEvent("WalletCreateFragment", "create_wallet_confirm");
            attemptCreate();
        } else if (v.getId() == R.id.import_wallet_tv) {
            if (isEmbedded()) {
                // When embedded, the entry type and args are forwarded to the import page.
                openPage(R.layout.fragment_wallet_import, getEntryType(), getEntryArgs());
            } else {
                openPage(R.layout.fragment_wallet_import);
            }
            trackEvent("WalletCreateFragment", "creat_import_wallet");
        } else if (v.getId() == R.id.btn_back && getEntryType() == 1) {
            backToPage(R.layout.fragment_home_main);
        }else {
            super.onClick(v);
        }
    }

    private void attemptCreate() {
        // The passwords are rechecked at tap time: -1 means the password fails InputValidator and
        // -2 means the confirmation differs. The name is not rechecked here.
        int error = validatePasswords();
        if (error == -1) {
            showError(passwordField, R.string.wallet_create_passwordRule);
            return;
        }
        if (error == -2) {
            showError(passwordConfirmField, R.string.wallet_password_twice_error);
            return;
        }

        // The button is disabled before the request is enqueued so repeated taps cannot send more
        // requests; both callbacks enable it again.
        submitButton.setEnabled(false);
        showLoadingDialog(getContext(), R.string.wallet_create_loading);
        submitCreate();
    }

    private int validatePasswords() {
        if (!InputValidator.isValidPassword(getPasswordText()))
            return -1;
        if (!getPasswordText().equals(getPasswordConfirmText()))
            return -2;
        return 0;
    }

    private void submitCreate() {
        // The inputs go into DataManager before the request is built; the request itself is
        // created with no arguments.
        DataManager.setWalletName(getNameText());
        DataManager.setWalletPassword(getPasswordText());
        DataManager.setPasswordHint(getPasswordHintText());

        WalletCreateRequest request = new WalletCreateRequest();
        HttpHelper.getInstance().newCall(request).enqueue(new JsonCallback(WalletCreateResponse.class) {
            @Override
            public void onSuccess(Object body, Response response, Call call) {
                handleResult((WalletCreateResponse) body, response, call);
            }

            public void handleResult(WalletCreateResponse result, Response response, Call call) {
                onCreateResponse(result);
            }

            @Override
            public void onFailure(Exception e, Call call) {
                onCreateFailed();
            }
        });
    }

    private void onCreateResponse(WalletCreateResponse result) {
        submitButton.setEnabled(true);
        dismissLoadingDialog();

        // A null result only re-enables the button and closes the dialog, with no message shown.
        if (result != null) {
            if (result.isSuccess()) {
                onWalletReceived(result.getData());
            } else {
                // On a rejected request every field, the hint included, is emptied before the
                // server's message is toasted.
                nameField.setText("");
                passwordField.setText("");
                passwordConfirmField.setText("");
                passwordHintField.setText("");
                ToastUtil.show(result.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

    private void onWalletReceived(WalletBean data) {
        // save runs after all three setters and before navigating away.
        DataManager.setWalletCreated(true);
        DataManager.setEthAddress(data.getEthAddress());
        DataManager.setPrivateKey(data.getPrivateKey());

        DataManager.getInstance().save(getContext());

        if (isEmbedded()) {
            openPage(R.layout.fragment_wallet_backup_tip, getEntryType(), getEntryArgs());
        } else {
            openPage(R.layout.fragment_wallet_backup_tip);
        }
    }

    private void onCreateFailed() {
        // Transport failure gets the same reset as a response, plus a generic no-network toast.
        dismissLoadingDialog();
        submitButton.setEnabled(true);
        ToastUtil.show(R.string.no_network, Toast.LENGTH_SHORT);
    }

    private String getNameText() {
        // Only the name is trimmed; the password getters return raw text, so spaces count.
        return nameField.getText().toString().trim();
    }

    private String getPasswordText() {
        return passwordField.getText().toString();
    }

    private String getPasswordConfirmText() {
        return passwordConfirmField.getText().toString();
    }

    private String getPasswordHintText() {
        return passwordHintField.getText().toString();
    }

}
