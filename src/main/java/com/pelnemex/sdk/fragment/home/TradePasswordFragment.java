/*
 * Lets the user set a first trade password or change an existing one by typing it twice. A
 * TextWatcher on each field enables the confirm button only while both fields hold text. onClick
 * checks the two entries, stores the typed value in a static CoinInfo field and asks the presenter
 * to create or change the password. The presenter reports back through the PasswordView methods
 * here: the waiting dialog, an inline error, and onPasswordSaved. onPasswordSaved updates the
 * shared CoinInfo and DataManager state, picks the next page and persists DataManager.
 */
package com.pelnemex.sdk.fragment.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.misaza.time.wallet.heromvp.factory.RequiresPresenter;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.contract.PasswordContract;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.data.CoinInfo;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.presenter.TradePasswordPresenter;
import com.pelnemex.sdk.util.analytics.EventLogger;
import com.pelnemex.sdk.util.InputValidator;
import com.pelnemex.sdk.util.ToastUtil;

@RequiresPresenter(TradePasswordPresenter.class)
public class TradePasswordFragment extends BackFragment<TradePasswordPresenter> implements PasswordContract.PasswordView {

    /**
     * Both password entries. The confirm button is enabled only while each of them holds at least
     * one character (see PasswordTextWatcher.afterTextChanged).
     */
    private EditText              mFirstPasswordField;
    private EditText              mSecondPasswordField;
    private Button                mConfirmButton;

    public TradePasswordFragment() {
        super(R.layout.fragment_trade_password,0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        mFirstPasswordField = root.findViewById(R.id.pass1);
        mSecondPasswordField = root.findViewById(R.id.pass2);
        // Each field gets its own watcher. An edit in either field therefore re-evaluates the
        // button state from both fields.
        mFirstPasswordField.addTextChangedListener(new PasswordTextWatcher(mFirstPasswordField));
        mSecondPasswordField.addTextChangedListener(new PasswordTextWatcher(mSecondPasswordField));

        mConfirmButton = root.findViewById(R.id.confirm);
        mConfirmButton.setOnClickListener(this);
        // Starts disabled because both fields are empty when the view is first built.
        mConfirmButton.setEnabled(false);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * Returns 0 when the entries match and pass InputValidator.isValidPassword. It returns -1 when
     * they differ and -2 when they match but are invalid. Equality is checked first, so "abc1"
     * against "abc2" yields -1 even if both would also fail validation.
     */
    private static int checkPasswords(String password1, String password2) {
        if (!password1.equals(password2)) {
            return -1;
        }

        if (!InputValidator.isValidPassword(password1)) {
            return -2;
        }

        return 0;
    }

    public void showLoading(String remind) {
        if (getActivity() != null){
            showLoadingDialog(getActivity(), remind);
        }
    }

    @Override
    public void showWaiting() {
        showLoading(getString(R.string.txt_dialog_waiting));
    }

    @Override
    public void hideWaiting() {
        dismissLoadingDialog();
    }

    /**
     * Presenter errors go to the inline error label. onClick clears that label before each new
     * attempt.
     */
    @Override
    public void showError(String errMsg) {
        setTextIfChanged(errorView(), errMsg);
    }

    @Override
    public void onPasswordSaved(boolean ret) {
        // true marks the account as having a trade password and keeps the first field's text as
        // the current password. false adopts CoinInfo.newTradePassword, which onClick set before
        // calling changePassword.
        if (ret) {
            DataManager.setHasTradePassword(true);
            CoinInfo.tradePassword = mFirstPasswordField.getText().toString();
            // An embedded entry with entry type 1 moves forward instead of back. It opens wallet
            // creation, passing on the entry type and args, when no wallet exists; otherwise it
            // opens the currency-gain page.
            if ( (isEmbedded() && getEntryType() == 1)) {
                if (!DataManager.hasWallet()) {
                    openPage(R.layout.fragment_wallet_create, getEntryType(), getEntryArgs());
                } else {
                    openPage(R.layout.fragment_currency_gain);
                }
            }else{
                goBack();
            }
            ToastUtil.show(R.string.password_successful, Toast.LENGTH_SHORT);
        } else {
            CoinInfo.tradePassword = CoinInfo.newTradePassword;
            if ((isEmbedded() && getEntryType() == 1)) {
                if (!DataManager.hasWallet()) {
                    openPage(R.layout.fragment_wallet_create, getEntryType(), getEntryArgs());
                } else {
                    openPage(R.layout.fragment_currency_gain);
                }
            }else{
                // Outside that flow, the false branch returns to the settings page (the layout
                // OptionMainFragment uses) rather than just the previous page.
                backToPage(R.layout.fragment_option_main);
            }
            ToastUtil.show(R.string.password_update_successful, Toast.LENGTH_SHORT);
        }

        // Runs in both branches, after the shared password fields and flags have changed.
        DataManager.getInstance().save(getContext());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            setTextIfChanged(errorView(), "");
            // The error label is cleared first, so an old message does not stay next to a new
            // toast. Both fields are read fresh at this point.
            int verified = checkPasswords(mFirstPasswordField.getText().toString(),
                    mSecondPasswordField.getText().toString());
            if (verified == -1) {
                ToastUtil.show(R.string.transaction_password_twice_error, Toast.LENGTH_SHORT);
                return;
            } else if (verified == -2) {
                ToastUtil.show(R.string.password_set_description, Toast.LENGTH_SHORT);
                return;
            }
            //修改密码
            if (DataManager.hasTradePassword()) {
                // The presenter calls take no arguments, so the typed value is placed in a static
                // CoinInfo field before the call. hasTradePassword decides between changing and
                // creating.
                CoinInfo.newTradePassword = mFirstPasswordField.getText().toString();
                getPresenter().changePassword();
                EventLogger.getInstance().logEvent("TradePasswordFragment", "transaction_password_newpassword_confirm");
            } else {
                //设置初始密码
                CoinInfo.tradePassword = mFirstPasswordField.getText().toString();
                // For a first password the value goes straight into CoinInfo.tradePassword before
                // createPassword runs.
                getPresenter().createPassword();
                EventLogger.getInstance().logEvent("TradePasswordFragment", "transaction_password_confirm");
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Compares the message with the view's current text using String.equals. setText is called
     * only when they differ, so repeated clears while typing do not reset the label.
     */
    void setTextIfChanged(TextView tv, String message) {
        if (!message.equals(tv.getText())) {
            tv.setText(message);
        }
    }

    /**
     * Looks up the label on every call. getView() only returns the view after onCreateView, so
     * this works only while the view exists.
     */
    private TextView errorView() {
        return  getView().findViewById(R.id.error);
    }


    /**
     * A non-static inner class, so it can reach the fragment's fields and setTextIfChanged.
     */
    public class PasswordTextWatcher implements TextWatcher {

        private EditText editText;

        public PasswordTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // before == 0 with count > 0 means characters were inserted without replacing any, as
            // when typing a single key. Only then is the error label cleared; deletions leave it
            // as it is.
            if (before == 0 && count > 0) {
                setTextIfChanged(errorView(), "");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Recomputes from both fields on every change. For example, "ab" and "" disables the
            // button, while "ab" and "c" enables it.
            if (mFirstPasswordField.getText().toString() != null &&
                    mSecondPasswordField.getText().toString() != null &&
                    mFirstPasswordField.getText().toString().length() > 0 &&
                    mSecondPasswordField.getText().toString().length() > 0) {
                mConfirmButton.setEnabled(true);
            } else {
                mConfirmButton.setEnabled(false);
            }

        }
    }
}
