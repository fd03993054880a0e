/*
 * Edits the wallet name. The field is prefilled from DataManager, and submit stays enabled only
 * while the text is non-empty. Submitting stores and saves the name, shows a success toast and
 * goes back after 100 ms.
 */
package com.pelnemex.sdk.fragment.wallet;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.util.ToastUtil;
import com.pelnemex.sdk.util.input.ClearTextWatcher;
import com.pelnemex.sdk.util.input.PasswordMasker;

public class WalletChangeNameFragment extends BackFragment {
    private EditText nameEdit;
    private Button submitButton;

    public WalletChangeNameFragment() {
        super(R.layout.fragment_wallet_change_name, R.id.btn_wallet);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        this.submitButton = view.findViewById(R.id.btn_submit);
        this.nameEdit = view.findViewById(R.id.wallet_name_et);
        this.submitButton.setOnClickListener(this);
        // Added before the prefill below, so setText already runs onTextChanged and sets the
        // submit button's first enabled state.
        this.nameEdit.addTextChangedListener(new NameTextWatcher());
        PasswordMasker.apply(nameEdit, new ClearTextWatcher());

        nameEdit.setText(DataManager.getWalletName());
    }

    @Override
    public void onClick(View v) {
        // Submit is saved and logged. Every click, submit included, then also goes to
        // BackFragment.
        if (v == submitButton) {
            saveName(nameEdit.getText().toString(), v);
            trackConfirmEvent();
        }
        super.onClick(v);
    }

    private void trackConfirmEvent() {
        trackEvent("WalletChangeNameFragment", "settings_walletname_confirm");
    }

    /**
     * The name is stored exactly as typed, without trimming, so a name of only spaces counts as
     * non-empty. goBack is posted 100 ms later on the clicked view instead of running at once.
     */
    private void saveName(String name, View view) {
        DataManager.setWalletName(name);
        DataManager.getInstance().save(getContext());
        ToastUtil.show(R.string.wallet_changeName_success, Toast.LENGTH_SHORT);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                goBack();
            }
        }, 100);
    }

    private class NameTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Enables submit only while the field holds at least one character.
            submitButton.setEnabled(s.length() > 0);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
