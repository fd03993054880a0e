/*
 * Asks twice for a wallet password for a user whose name and avatar come from DataManager, then
 * requests wallet creation. Two text watchers keep a pair of flags that enable the next button
 * once the trimmed password has at least six characters and the trimmed confirmation is non-empty.
 * A filter added in onViewCreated drops typed spaces. Tapping next runs the full check, stores the
 * password, disables the button and enqueues the request. On success the returned address and key
 * are stored, the success page opens and DataManager is saved.
 */
package com.pelnemex.sdk.fragment.wallet;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.control.Portrait;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.WalletCreateRequest;
import com.pelnemex.sdk.http.response.WalletCreateResponse;
import com.pelnemex.sdk.util.AvatarUtil;
import com.pelnemex.sdk.util.InputValidator;
import com.pelnemex.sdk.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;

public class WalletCreatePassFragment extends BackFragment {

    private Portrait avatarView;
    private TextView nameView;
    private EditText passwordField;
    private EditText passwordConfirmField;
    private Button nextButton;

    /**
     * Set by the password watcher: true when the trimmed length is at least six.
     */
    private boolean passwordLengthValid;
    /**
     * Set by the confirmation watcher: true when the trimmed text is non-empty. Both flags start
     * false, and only updateNextButton reads them.
     */
    private boolean passwordConfirmFilled;

    public WalletCreatePassFragment() {
        super(R.layout.fragment_wallet_create_pass, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        View view = super.onCreateView(inflater, parent, savedState);

        avatarView = view.findViewById(R.id.head);
        nameView = view.findViewById(R.id.name);
        passwordField = view.findViewById(R.id.pass1);
        passwordConfirmField = view.findViewById(R.id.pass2);
        nextButton = view.findViewById(R.id.next);

        nextButton.setOnClickListener(this);

        nameView.setText(DataManager.getUserName());
        avatarView.setSrc(AvatarUtil.forWallet(DataManager.getUserName()));

        // The fields are cleared before the watchers are attached, so these calls leave both flags
        // at false.
        passwordField.setText("");
        passwordConfirmField.setText("");
        nextButton.setEnabled(false);

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // This length check only gates the button; the full rule is
                // InputValidator.isValidPassword in validatePasswords. For example, seven
                // characters enable next but may still be rejected on tap.
                passwordLengthValid = editable.toString().trim().length() >= 6;
                updateNextButton();
            }
        });

        passwordConfirmField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                passwordConfirmFilled = editable.toString().trim().length() > 0;
                updateNextButton();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Drops a typed single space from both password fields
        InputFilter spaceFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int destStart, int destEnd) {
                // Only a source that is exactly one space is dropped. Pasted text such as "ab c"
                // passes through unchanged, and an empty source (a deletion) is returned as is.
                if (end > start && " ".equals(source.toString())) return "";
                return source;
            }
        };

        // The filter is appended to each field's existing filters rather than set alone, so any
        // filters from the layout, such as a max length, keep working.
        int len1 = passwordField.getFilters().length;
        InputFilter[] pass1Filters = new InputFilter[len1 + 1];
        System.arraycopy(passwordField.getFilters(), 0, pass1Filters, 0, len1);
        pass1Filters[len1] = spaceFilter;
        passwordField.setFilters(pass1Filters);

        int len2 = passwordConfirmField.getFilters().length;
        InputFilter[] pass2Filters = new InputFilter[len2 + 1];
        System.arraycopy(passwordConfirmField.getFilters(), 0, pass2Filters, 0, len2);
        pass2Filters[len2] = spaceFilter;
        passwordConfirmField.setFilters(pass2Filters);
    }

    private int validatePasswords() {
        String pass1 = passwordField.getText().toString();
        String pass2 = passwordConfirmField.getText().toString();
        // Mismatch is checked first, so the codes are the reverse of WalletCreateFragment: -1 is a
        // mismatch and -2 an invalid password.
        if (!pass1.equals(pass2)) return -1;
        if (!InputValidator.isValidPassword(pass1)) return -2;
        return 0;
    }

    private void updateNextButton() {
        // The enabled state and the background drawable change together; getContext() is
        // dereferenced, so this relies on the fragment being attached.
        if (passwordLengthValid && passwordConfirmFilled) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundDrawable(
                    ContextCompat.getDrawable(getContext().getApplicationContext(),
                            R.drawable.global_btn_next_bg));
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundDrawable(
                    ContextCompat.getDrawable(getContext().getApplicationContext(),
                            R.drawable.global_bt_dis));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next) {
            int result = validatePasswords();
            if (result == -1) {
                ToastUtil.show(R.string.wallet_password_twice_error, Toast.LENGTH_SHORT);
                return;
            } else if (result == -2) {
                ToastUtil.show(R.string.txt_wallet_pass_hint, Toast.LENGTH_SHORT);
                return;
            }

            // The password is stored before the request is sent; the request is built with no
            // arguments.
            DataManager.setWalletPassword(passwordField.getText().toString());
            // The button stays disabled until a callback enables it again, so one tap sends one
            // request.
            v.setEnabled(false);
            submitCreate();
            trackEvent("WalletCreatePassFragment", "create_wallet_password");
        } else {
            super.onClick(v);
        }
    }

    public void submitCreate() {
        WalletCreateRequest request = new WalletCreateRequest();
        HttpHelper.getInstance().newCall(request).enqueue(new JsonCallback(WalletCreateResponse.class) {
            @Override
            public void onSuccess(Object body, Response response, Call call) {
                handleResult((WalletCreateResponse) body, response, call);
            }

            public void handleResult(WalletCreateResponse result, Response response, Call call) {
                // Re-enabled on every parsed response, success included.
                nextButton.setEnabled(true);
                if (result != null) {
                    if (result.getCode() == TimeBasicResponse.CODE_SUCCESS) {
                        onCreateSuccess(result);
                    } else {
                        onCreateError(result.getCode(), result.getMsg());
                    }
                } else {
                    // A null body is reported as code -100 with a fixed message.
                    onCreateError(-100, "网络错误!");
                }
            }

            @Override
            public void onFailure(Exception e, Call call) {
                nextButton.setEnabled(true);
                ToastUtil.show(R.string.no_network, Toast.LENGTH_SHORT);
            }
        });
    }

    private void onCreateSuccess(WalletCreateResponse result) {
        DataManager.setWalletCreated(true);
        DataManager.setEthAddress(result.getData().getEthAddress());
        DataManager.setPrivateKey(result.getData().getPrivateKey());
        if (isEmbedded()) {
            openPage(R.layout.fragment_wallet_create_succ, getEntryType(), getEntryArgs());
        } else {
            openPage(R.layout.fragment_wallet_create_succ);
        }
        // Here the page opens before save runs, the reverse of the order in WalletCreateFragment.
        DataManager.getInstance().save(getContext());
    }

    private void onCreateError(int code, String msg) {
        // Every code and message, -100 included, ends in the same no-server toast.
        ToastUtil.show(R.string.no_server, Toast.LENGTH_SHORT);
    }
}
