/*
 * Guards the wallet backup page with the wallet password. Confirm is enabled only while
 * InputValidator accepts the input, and any edit also hides an error tip. On click the input is
 * compared with DataManager's stored password: a match opens the backup page, and a mismatch
 * anchors an ErrorTipper error to the field. No request is sent.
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

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.widget.tip.ErrorTipper;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.util.InputValidator;
import com.pelnemex.sdk.util.input.PasswordMasker;
import com.pelnemex.sdk.util.input.ClearTextWatcher;

public class WalletValidatePassFragment extends BackFragment {

    private EditText passEdit;
    private Button confirmButton;

    /**
     * Created on the first showTip call and reused afterwards.
     */
    private ErrorTipper tipHelper;

    public WalletValidatePassFragment() {
        super(R.layout.fragment_wallet_validate_pass, R.id.btn_wallet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        passEdit = root.findViewById(R.id.pass);
        confirmButton = root.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);
        passEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (InputValidator.isValidPassword(s.toString())) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
                // Hiding the tip on every edit clears an earlier wrong-password error as soon as
                // the user types again.
                hideTip(passEdit);
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        PasswordMasker.apply(passEdit, new ClearTextWatcher());
        // Uses the stored password hint only when it is non-empty.
        if (!TextUtils.isEmpty(DataManager.getPasswordHint())) {
            passEdit.setHint(DataManager.getPasswordHint());
        }
    }

    @Override
    public void onClick(View v) {
        // Only confirm clicks are handled here; all other clicks go to the base class.
        if (v.getId() == R.id.confirm) {
            trackConfirm();
            String pass = passEdit.getText().toString();
            if (DataManager.getPassword().equals(pass)) {
                openPage(R.layout.fragment_wallet_backup);
            } else {
                showTip(passEdit, R.string.wallet_password_error);
            }
        } else {
            super.onClick(v);
        }
    }

    private void showTip(View anchor, int resId) {
        ensureTipHelper();
        if (tipHelper != null && anchor != null) {
            tipHelper.show(anchor, resId);
        }
    }

    private void hideTip(View anchor) {
        if (tipHelper != null && anchor != null) {
            tipHelper.dismiss(anchor);
        }
    }

    /**
     * Without a Context no tipper is built, and showTip then shows nothing.
     */
    private void ensureTipHelper() {
        if (tipHelper == null && getContext() != null) {
            tipHelper = new ErrorTipper(getContext());
        }
    }

    private void trackConfirm() {
        trackEvent("WalletValidatePassFragment", "wallet_password");
    }
}
