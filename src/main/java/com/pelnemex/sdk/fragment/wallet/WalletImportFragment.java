/*
 * Lets the user import a wallet from a private key and set a password with an optional hint. Focus
 * and text-change listeners check each field as the user moves through the form, show tips through
 * a lazily created ErrorTipper, and enable submit only when the key is non-empty, the password
 * passes InputValidator and the confirmation matches. On submit the inputs are checked again and
 * the key must match the hex pattern; the values are then stored in DataManager and sent as an
 * ImportWalletRequest. The async callback saves the wallet state and opens the main wallet page,
 * clears the form on a rejected import, or reports a network error.
 */
package com.pelnemex.sdk.fragment.wallet;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.widget.tip.ErrorTipper;
import com.pelnemex.sdk.control.MaskedTransformation;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.ImportWalletRequest;
import com.pelnemex.sdk.http.response.WalletImportResponse;
import com.pelnemex.sdk.util.InputValidator;
import com.pelnemex.sdk.util.ToastUtil;

import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

public class WalletImportFragment extends BackFragment implements View.OnFocusChangeListener {

    /**
     * Used with matcher().matches(), so the whole trimmed, lowercased input must be 0x followed by
     * exactly 64 lowercase hex digits; 0x with 63 digits, or with one trailing extra character,
     * fails.
     */
    private static final Pattern keyPattern = Pattern.compile( "^0x[0-9a-f]{64}");

    private EditText keyInput;
    private EditText passwordInput;
    private EditText passwordConfirmInput;
    private EditText passwordHintInput;

    private Button submitButton;

    /**
     * Created lazily by ensureTipHelper once a context exists; while it is null, every tip call is
     * skipped.
     */
    private ErrorTipper tipHelper;

    public WalletImportFragment() {
        super(R.layout.fragment_wallet_import, R.id.btn_wallet);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The views are looked up first because every later step attaches to these fields.
        initViews(view);
        initPasswordMask();
        setListeners();
        setFocusListeners();
        addPasswordWatcher();
    }

    private void initViews(View view) {
        keyInput = (EditText) view.findViewById(R.id.edt_key);
        passwordInput = (EditText) view.findViewById(R.id.edt_password);
        passwordConfirmInput = (EditText) view.findViewById(R.id.edt_password_cfm);
        passwordHintInput = (EditText) view.findViewById(R.id.edt_password_hint);
        submitButton = (Button) view.findViewById(R.id.btn_submit);
    }

    private void initPasswordMask() {
        // Only the key is masked as it is typed; the password fields get no transformation here.
        keyInput.setTransformationMethod(new MaskedTransformation());
    }

    private void setListeners() {
        submitButton.setOnClickListener(this);

    }

    private void setFocusListeners() {
        // The hint field gets no focus listener and is never validated.
        keyInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);
        passwordConfirmInput.setOnFocusChangeListener(this);
    }

    private void addPasswordWatcher() {
        passwordConfirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty confirmation clears the tip instead of flagging a mismatch. With
                // password abc123, typing abc shows the error and typing abc123 clears it.
                if (s.length() == 0 || TextUtils.equals(getPasswordText(), s.toString())) {
                    hideTip(passwordConfirmInput);
                } else {
                    showErrorTip(passwordConfirmInput, R.string.wallet_password_twice_error);
                }
                // The submit state is recomputed on every keystroke in the confirmation field, but
                // the other fields recompute it only when they lose focus.
                updateSubmitState();
            }
        });
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == keyInput) {
            if (!hasFocus) {
                if (TextUtils.isEmpty(getKeyText())) {
                    showErrorTip(keyInput, R.string.wallet_import_empty);
                } else {
                    hideTip(keyInput);
                }
            } else {
                hideTip(keyInput);
                // On API 19 and up, focusing the key field asks the input method to switch to a
                // subtype with locale en.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (Build.VERSION.SDK_INT >= 19) {
                    imm.setCurrentInputMethodSubtype(new InputMethodSubtype.InputMethodSubtypeBuilder()
                            .setSubtypeLocale("en").build());
                }
            }
        } else if (passwordInput == v) {
            if (hasFocus) {
                // On focus, the password rule is shown as a neutral hint; on focus loss, the same
                // text is shown as an error if the password fails InputValidator.
                showHintTip(passwordInput,R.string.wallet_import_passwordRule);
            } else {
                if (!InputValidator.isValidPassword(getPasswordText())) {
                    showErrorTip(passwordInput,R.string.wallet_import_passwordRule);
                }else{
                    hideTip(passwordInput);
                }
            }
        } else if (passwordConfirmInput == v) {
            final String s = getConfirmText();
            if (!hasFocus) {
                // As in the text watcher, an empty confirmation is not an error when focus leaves
                // the field.
                if (!TextUtils.isEmpty(s) && !s.equals(getPasswordText())) {
                    showErrorTip(this.passwordConfirmInput,R.string.wallet_password_twice_error);
                }else{
                    hideTip(passwordConfirmInput);
                }
            }
        }

        // This runs after the field's tip has been updated, and only on focus loss.
        if (!hasFocus) {
            updateSubmitState();
        }
    }

    private void updateSubmitState() {
        // These are the same three conditions that submitImport checks again. The key's format is
        // not part of this test, so a non-empty key that fails the pattern still enables the
        // button.
        submitButton.setEnabled(
                !TextUtils.isEmpty(getKeyText())
                        && InputValidator.isValidPassword(getPasswordText())
                        && getPasswordText().equals(getConfirmText()));
    }

    private void showHintTip(View v, int msg) {
        ensureTipHelper();
        if (tipHelper != null) {
            tipHelper.showHint(v, msg);
        }
    }

    private void showErrorTip(View v, int msg) {
        ensureTipHelper();
        if (tipHelper != null) {
            tipHelper.showError(v, msg);
        }
    }

    private void hideTip(View v) {
        ensureTipHelper();
        if (tipHelper != null) {
            tipHelper.hide(v);
        }
    }

    /**
     * getContext() is null while the fragment is detached, so tips then do nothing.
     */
    private void ensureTipHelper() {
        if (tipHelper == null && getContext() != null)
            tipHelper = new ErrorTipper(getContext() );
    }

    @Override
    public void onClick(View v) {
        if(v == submitButton){
            // The event is tracked before validation, so rejected submissions are counted too.
            trackConfirmClick();
            submitImport();
        }else{
            super.onClick(v);
        }
    }

    private void submitImport() {

        // Password problems are reported before the key is checked. With both a bad password and a
        // bad key, only the password error shows.
        int passwordStatus = checkPasswordStatus();
        if (passwordStatus == -1) {
            showErrorTip(passwordInput,R.string.wallet_import_passwordRule);
            return;
        } else if (passwordStatus == -2) {
            showErrorTip(passwordConfirmInput, R.string.wallet_password_twice_error);
            return;
        }

        String key = getKeyText();
        if(!keyPattern.matcher(key).matches()){
            showErrorTip(keyInput,R.string.wallet_import_error1);
            return;
        }
        // The button stays disabled and the loading dialog stays up until one of the callbacks
        // re-enables and dismisses them.
        submitButton.setEnabled(false);
        showLoadingDialog(getContext(),R.string.wallet_import_loading);

        requestImport();
    }

    // -1: password breaks the rule, -2: confirmation differs, 0: ok
    private int checkPasswordStatus(){
        if(!InputValidator.isValidPassword(getPasswordText())){
            return -1;
        }
        if(!getPasswordText().equals(getConfirmText())){
            return -2;
        }
        return 0;
    }


    private void requestImport() {
        // The values are stored in DataManager first and then read back from it to build the
        // request. The wallet name is set to the fixed PK-Wallet, and the hint is stored even when
        // it is empty.
        DataManager.setPrivateKey(getKeyText());
        DataManager.setPassword(getPasswordText());
        DataManager.setWalletName("PK-Wallet");
        DataManager.setPasswordHint(getHintText());

        ImportWalletRequest request = new ImportWalletRequest(DataManager.getPrivateKey(), DataManager.getPassword());

        HttpHelper.getInstance().newCall(request)
                  .enqueue(new JsonCallback<WalletImportResponse>(WalletImportResponse.class) {
                      @Override
                      public void onSuccess(WalletImportResponse data, Response rawResp, Call call) {
                          handleImportResponse(data);
                      }

                      @Override
                      public void onFailure(Exception e, Call call) {
                          onImportFailure();
                      }
                  });
    }

    private void handleImportResponse(WalletImportResponse response) {
        // Submit is restored and the dialog dismissed before the response is inspected; a null
        // response leaves the form as it is and shows no message.
        submitButton.setEnabled(true);
        dismissLoadingDialog();
        if (response != null) {
            if (response.isSuccess()) {
                onImportSuccess(response.getData());
            } else {
                // A rejected import clears all four fields, including the hint, and shows the
                // server's message.
                keyInput.setText("");
                passwordInput.setText("");
                passwordConfirmInput.setText("");
                passwordHintInput.setText("");

                ToastUtil.show(response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

    private void onImportSuccess(String walletAddress) {
        // The imported wallet is marked as backed up, so WalletMainFragment hides its backup
        // label. The state is persisted with save before navigating.
        DataManager.setHasWallet(true);
        DataManager.setWalletAddress(walletAddress);
        DataManager.setBackedUp(true);
        DataManager.getInstance().save(getContext());
        ToastUtil.show(R.string.wallet_import_success_result,Toast.LENGTH_SHORT);

        // An embedded fragment passes its entry type and arguments on to the main page; otherwise
        // the main page opens without them.
        if(isEmbedded()){
            openPage(R.layout.fragment_wallet_main, getEntryType(), getEntryArgs());
        }else{
            openPage(R.layout.fragment_wallet_main);
        }
    }

    private void onImportFailure() {
        // Every transport failure is reported as no network, whatever the exception.
        dismissLoadingDialog();
        submitButton.setEnabled(true);
        ToastUtil.show(R.string.no_network,Toast.LENGTH_SHORT);
    }

    private String getKeyText() {
        // Trimming and lowercasing let the lowercase-only key pattern accept input such as "
        // 0xAB…"; this normalized value is also what gets stored and sent.
        return keyInput.getText().toString().trim().toLowerCase();
    }

    private String getPasswordText() {
        return passwordInput.getText().toString();
    }

    private String getConfirmText() {
        return passwordConfirmInput.getText().toString();
    }

    private String getHintText(){
        return passwordHintInput.getText().toString();
    }

    private void trackConfirmClick(){
        trackEvent("WalletImportFragment", "import_wallet_confirm");
    }
}
