/*
 * Collects an account and password on the suid layout, with its four channel buttons hidden, and
 * checks that neither is empty. It then calls EmailAuthApi.loginByAccount behind a loading
 * spinner. State 0 stores and records the login, any other state toasts the server message. Either
 * way, the suid/password listener gets the result and the dialog closes. The back icon, the close
 * icon and the back key close the dialog without notifying anyone.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralsatec.global.R;
import com.ralsatec.global.account.EmailAuthApi;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.message.TipMessage;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.utils.LogTypeUtils;

/**
 * Account and password login, on the suid screen's layout without its channel buttons. Like the
 * suid screen it hands every result to the suid/password listener and closes.
 */
public class AccountPsdLogin extends BaseDialog {
    private EditText accountInput, passwordInput;
    private View confirmButton;

    public AccountPsdLogin(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_suid_psd_login;
    }

    @Override
    protected void initViews() {
        accountInput = findView(R.id.et_id);
        // The layout is shared with the suid screen, so the hint is swapped to ask for an account.
        accountInput.setHint(getString(R.string.hg_str_account));
        passwordInput = findView(R.id.et_psd);
        for (int id : new int[]{R.id.txt_suid_bind_google, R.id.txt_suid_bind_facebook, R.id.txt_suid_bind_twitter, R.id.txt_suid_bind_line}) {
            findView(id).setVisibility(View.GONE);
        }
        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        findView(R.id.img_back).setOnClickListener(this);
        findView(R.id.img_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than confirm is the back or close icon, and it only closes.
        if (v != confirmButton) {
            dismissDialog();
            return;
        }
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            // When both fields are empty, the account message wins.
            showToast(TextUtils.isEmpty(account) ? getString(R.string.hg_str_enter_account)
                    : TipMessage.LOGIN_ENTER_PASSWORD.getMessage(activity));
            return;
        }
        showLoading();
        EmailAuthApi.loginByAccount(activity, account, password, data -> {
            hideLoading();
            Global global = Global.getInstance();
            // A missing state reads as -1, so an answer without a state counts as a failure.
            if (data.getIntExtra("state", -1) == 0) {
                // Copies getOurLoginResult into the login result before it is recorded.
                global.setLoginResult(global.getOurLoginResult());
                LogTypeUtils.record(activity, global.getLoginResult());
            } else {
                showToast(data.getStringExtra("msg"));
            }
            // The listener hears the raw intent on success and on failure alike, and only then
            // does the dialog close.
            global.noticeSuidPasswordResult(data);
            dismissDialog();
        });
    }

    @Override
    public void onBackPressed() {
        dismissDialog();
    }
}
