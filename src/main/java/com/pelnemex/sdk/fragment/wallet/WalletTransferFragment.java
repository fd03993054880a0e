/*
 * Collects a transfer's recipient address, amount and note, checks them, stores them in the shared
 * TransferInfo and opens the confirmation page. On view creation it binds the fields, attaches
 * input watchers and shows the cached balance. On resume, or when the fragment is shown again, it
 * fetches the balance, saves it in DataManager and redraws it if the view still exists.
 * AmountWatcher keeps the amount to at most eight decimals and no more than the last known
 * balance. A second watcher enables submit only when an address and a positive amount are present,
 * and submitting checks the address before anything is written to TransferInfo.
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
import android.widget.TextView;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.widget.tip.ErrorTipper;
import com.pelnemex.sdk.control.MaskedTransformation;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.data.TransferInfo;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.GetWalletBalanceRequest;
import com.pelnemex.sdk.http.response.GetWalletBalanceResponse;
import com.pelnemex.sdk.util.AmountFormatter;

import java.math.BigDecimal;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

public class WalletTransferFragment extends BackFragment {
    /**
     * Used with matches(), so the whole address must be "0x" followed by exactly 40 lowercase hex
     * digits; getAddress lowercases the input first, so uppercase hex digits still pass.
     */
    private static final Pattern ADDRESS_PATTERN = Pattern.compile("^0x[0-9a-f]{40}");

    private EditText addressEdit;
    private EditText amountEdit;
    private EditText noteEdit;
    private TextView balanceText;
    private Button submitButton;

    /**
     * Kept as a field so showBalance can hand it the balance that serves as the amount ceiling.
     */
    private AmountWatcher amountWatcher;
    /**
     * Created lazily by ensureTipHelper and null until a tip is first shown.
     */
    private ErrorTipper tipHelper;

    public WalletTransferFragment() {
        super(R.layout.fragment_wallet_transfer, R.id.btn_wallet);
    }

    /**
     * The order matters: bindViews fills the fields that the later steps use, and initListeners
     * must create amountWatcher before showBalance calls updateValue on it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
        initListeners();
        bindClickListener();
        setupWatchers();
        showBalance();
    }

    private void bindViews(View view) {
        addressEdit = view.findViewById(R.id.edt_eth_address);
        amountEdit = view.findViewById(R.id.edt_amount);
        noteEdit = view.findViewById(R.id.edt_note);
        balanceText = view.findViewById(R.id.money_avail);
        submitButton = view.findViewById(R.id.btn_submit);
    }

    private void initListeners() {
        addressEdit.setTransformationMethod(new MaskedTransformation());

        amountWatcher = new AmountWatcher(amountEdit);
        amountEdit.addTextChangedListener(amountWatcher);

        // Shows the note length against 50 as "n/50" after each change; this watcher deletes no
        // text.
        noteEdit.addTextChangedListener(new CharLimitWatcher(50) {
            TextView noteCount = getView().findViewById(R.id.note_chars);
            @Override
            protected void onCountChanged(String text) {
                noteCount.setText(text);
            }
        });
    }

    private void bindClickListener() {
        submitButton.setOnClickListener(this);
    }

    /**
     * Registered on both the address and the amount field, so an edit to either re-evaluates
     * submit: it is enabled only for a non-empty address and a non-empty amount whose
     * AmountFormatter.parseFloat value is above zero.
     */
    private void setupWatchers() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                submitButton.setEnabled(
                        !TextUtils.isEmpty(getAddress()) &&
                                !TextUtils.isEmpty(getAmount()) &&
                                AmountFormatter.parseFloat(getAmount()) > 0
                );
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        addressEdit.addTextChangedListener(watcher);
        amountEdit.addTextChangedListener(watcher);
    }

    /**
     * Formats the cached DataManager balance, makes it the ceiling that AmountWatcher enforces,
     * and shows it in the available-balance text.
     */
    private void showBalance() {
        String balance = AmountFormatter.format(DataManager.getBalance());
        amountWatcher.updateValue(balance);
        balanceText.setText(getResources().getString(R.string.transfer_wallet_available, balance));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadBalance();
    }

    /**
     * onResume does not run when a hidden fragment is shown again, so the balance is also reloaded
     * here each time the fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadBalance();
        }
    }

    /**
     * Every click goes to the base class first; only the submit button then starts the transfer
     * flow.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_submit) {
            trackSubmitClick();
            submitTransfer();
        }
    }

    /**
     * The address checks return early, so nothing is written to TransferInfo and no page opens
     * until the address matches ADDRESS_PATTERN and differs from the wallet's own address; the tip
     * is hidden only after both checks pass.
     */
    private void submitTransfer() {
        String address = getAddress();
        if (!ADDRESS_PATTERN.matcher(address).matches()) {
            showTip(addressEdit, R.string.transfer_error1);
            return;
        } else if (DataManager.getWalletAddress().equals(address)) {
            showTip(addressEdit, R.string.transfer_error3);
            return;
        }
        hideTip(addressEdit);

        // Trims the amount field in place before getAmount reads it, so the stored amount is the
        // trimmed text.
        formatAmount(amountEdit.getText());
        // The TransferInfo object held by DataManager's instance is filled in place; openPage
        // receives only the layout id.
        TransferInfo info = DataManager.getInstance().getTransferInfo();
        info.setFromAddress(DataManager.getWalletAddress());
        info.setToAddress(address);
        info.setAmount(getAmount());
        info.setNote(getNote());

        openPage(R.layout.fragment_wallet_transfer_confirm);
    }

    /**
     * 格式化金额输入框的内容
     */
    private String formatAmount(Editable editable) {
        if (editable.length() > 0) {
            // Strips leading zeros one at a time but stops at a zero followed by '.', and the
            // length check keeps a lone "0": "007.5" becomes "7.5", "000" becomes "0", and "0.5"
            // is left alone.
            while (editable.charAt(0) == '0' && editable.length() > 1) {
                if (editable.charAt(1) != '.') {
                    editable.delete(0, 1);
                } else {
                    break;
                }
            }
            // Trailing zeros are dropped only when a dot exists, so "100" keeps its zeros; the
            // loop stops at the digit right after the dot, so "7.500" becomes "7.5" while "5.0"
            // stays "5.0".
            if (editable.toString().contains(".")) {
                while (editable.charAt(editable.length() - 1) == '0' && editable.length() > 1) {
                    if (editable.charAt(editable.length() - 2) != '.') {
                        editable.delete(editable.length() - 1, editable.length());
                    } else {
                        break;
                    }
                }
            }
        }
        return editable.toString();
    }

    /**
     * Fetches the balance for the wallet address asynchronously. A successful result goes through
     * onBalanceSaved, an unsuccessful or null result is ignored, and a network failure opens the
     * no-network page.
     */
    private void loadBalance() {
        GetWalletBalanceRequest request = new GetWalletBalanceRequest(DataManager.getWalletAddress());
        HttpHelper.getInstance().newCall(request).enqueue(new JsonCallback(GetWalletBalanceResponse.class) {
            @Override
            public void onSuccess(Object data, Response response, Call call) {
                handleBalance((GetWalletBalanceResponse) data, response, call);
            }

            public void handleBalance(GetWalletBalanceResponse result, Response response, Call call) {
                if (result != null && result.isSuccess()) {
                    onBalanceSaved(result.getData());
                }
            }

            @Override
            public void onFailure(Exception error, Call call) {
                WalletTransferFragment.this.openPage(R.layout.fragment_no_network);
            }
        });
    }

    /**
     * The balance is always saved to DataManager, but the view is redrawn only if it still exists,
     * since the response can arrive after the fragment's view is gone.
     */
    private void onBalanceSaved(String balance) {
        DataManager.setBalance(balance);
        if (getView() != null) {
            showBalance();
        }
    }

    /**
     * Creates the tipper on first use; if there is no Context yet it stays null and the tip is
     * skipped.
     */
    private void showTip(View anchor, int resId) {
        ensureTipHelper();
        if (tipHelper != null && anchor != null) {
            tipHelper.show(anchor, resId);
        }
    }

    /**
     * If no tip was ever shown there is nothing to dismiss, because only showTip creates
     * tipHelper.
     */
    private void hideTip(View anchor) {
        if (tipHelper != null && anchor != null) {
            tipHelper.dismiss(anchor);
        }
    }

    private void ensureTipHelper() {
        if (tipHelper == null && getContext() != null) {
            tipHelper = new ErrorTipper(getContext());
        }
    }

    /**
     * Lowercased before both the pattern check and the own-address comparison in submitTransfer.
     */
    private String getAddress() {
        return addressEdit.getText().toString().toLowerCase();
    }

    private String getAmount() {
        return amountEdit.getText().toString();
    }

    private String getNote() {
        return noteEdit.getText().toString();
    }

    private void trackSubmitClick() {
        trackEvent("WalletTransferFragment", "transfer_info_confirmbtn");
    }

    /**
     * Limits the amount field to one dot, at most eight decimals and no more than the value passed
     * to updateValue. beforeTextChanged records where the dot was before each edit. onTextChanged
     * corrects typed or deleted characters, and afterTextChanged trims extra decimals and resets
     * the text to lastText when the new value is larger.
     */
    private static class AmountWatcher implements TextWatcher {

        /**
         * Only whole numbers, or digits on both sides of a dot, are compared with the ceiling;
         * text ending in a dot, such as "5.", is not.
         */
        static final Pattern DECIMAL_PATTERN = Pattern.compile("\\d+(\\.\\d+)?");

        /**
         * False when the last updateValue text failed to parse, which turns the ceiling check off.
         */
        boolean valid;

        String lastText;
        BigDecimal lastValue;

        /**
         * Reset from the pre-edit text on every change, then updated in onTextChanged when a dot
         * is typed.
         */
        boolean hasDot;
        int dotIndex;

        EditText amountView;

        AmountWatcher(EditText edit) {
            amountView = edit;
        }

        /**
         * Sets the ceiling: with "10.5", typing "12" makes afterTextChanged reset the field to
         * "10.5".
         */
        void updateValue(String value) {
            lastText = value;
            try {
                lastValue = new BigDecimal(value);
                valid = true;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                valid = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Finds the first dot in the text as it was before the edit; dotIndex stays -1 when
            // there is none.
            int len = s.length();
            dotIndex = -1;
            hasDot = false;
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    if (s.charAt(i) == '.') {
                        hasDot = true;
                        dotIndex = i;
                        break;
                    }
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only pure insertions are handled here. A typed dot is removed again if the text
            // already had one, and a dot typed at position 0 gets a "0" inserted before it, so "."
            // becomes "0.".
            if (before == 0 && count > 0) {
                Editable editable = (Editable) s;
                String input = s.subSequence(start, start + count).toString();
                if (".".equals(input)) {
                    if (hasDot) {
                        editable.delete(start, start + count);
                    } else if (start == 0) {
                        editable.insert(0, "0");
                    }
                    if (!hasDot) {
                        hasDot = true;
                        dotIndex = start;
                    }
                } else {
                    int len = s.length();
                    // A character typed after the dot is removed once the decimals would exceed
                    // eight: typing at the end of "1.12345678" gives length 11, and 11 - 1 - 1 = 9
                    // > 8, so the field is left unchanged.
                    if (hasDot && dotIndex < start && (len - dotIndex - 1) > 8) {
                        editable.delete(start, start + count);
                    }
                }
            }
            // Handles deleting the only digit before the dot, which sat at index 1 before the
            // edit: "5.2" becomes ".2", and a "0" is put back in front to give "0.2".
            if (before > 0 && count == 0 && hasDot && dotIndex > start && (dotIndex - 1) == 0) {
                ((Editable)s).insert(0, "0");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Catches extra decimals that arrive in a single edit, such as a paste: with the dot
            // at index 1, "1.123456789" is cut at index 10 to "1.12345678".
            if (hasDot && (s.length() - dotIndex - 1) > 8) {
                s.delete(dotIndex + 9, s.length());
            }
            if (valid) {
                String text = s.toString();
                if (DECIMAL_PATTERN.matcher(text).matches()) {
                    BigDecimal decimal = new BigDecimal(s.toString());
                    // Only a value strictly above the ceiling is replaced by lastText; an equal
                    // value is kept.
                    if (decimal.subtract(lastValue).signum() == 1) {
                        amountView.setText(lastText);
                    }
                }
            }
        }
    }

    /**
     * Reports "length/max", such as "12/50", after every change and deletes no text; subclasses
     * decide where the count is shown.
     */
    private abstract static class CharLimitWatcher implements TextWatcher {

        private int maxLength;

        public CharLimitWatcher(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onCountChanged(String.format("%s/%s", s.length(), maxLength));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        protected abstract void onCountChanged(String text);
    }
}
