/*
 * Lets the user set a password for the logged-in suid. initView prefills the suid from ConfigUtil
 * using Global's game id, and the modify button validates both password fields before passing the
 * first to SDKManager.setAccountPassword. The dialog closes on the back button, on the back key,
 * or on a result with state 0; other results are only logged and leave it open.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.SDKManager;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.message.TipMessage;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.utils.AgreementUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

/**
 * Sets a password for the logged-in account's suid. The suid field is prefilled with that value.
 */
public class ModifySuidPsd extends BaseDialog {
    private ImageView backButton;
    private EditText suidEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private FancyButton modifyButton;

    public ModifySuidPsd(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_modify_psd_second;
    }

    @Override
    public void onBackPressed() {
        // closeDialog runs before the base back handling.
        closeDialog();
        super.onBackPressed();
    }

    @Override
    protected void initView() {
        backButton = findView(R.id.img_back);
        backButton.setOnClickListener(this);

        suidEdit = findView(R.id.tv_suid);
        String suid = ConfigUtil.getLoginSuid(mActivity, Global.getInstance().getGameId());
        suidEdit.setText(suid);

        passwordEdit = findViewById(R.id.et_psd_first);
        confirmPasswordEdit = findViewById(R.id.et_psd_second);

        modifyButton = findViewById(R.id.btn_modify_psd);
        modifyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backButton) {
            closeDialog();
        } else if (v == modifyButton) {
            // Each field must be non-empty, at least 8 characters long and pass
            // AgreementUtils.isValidPassword. A failure in either field shows the same
            // enter-password tip and stops. For example, a 7-character entry is rejected before
            // isValidPassword is even called.
            String password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(password) || password.length() < 8
                    || !AgreementUtils.isValidPassword(password)) {
                Toast.makeText(mActivity,
                        TipMessage.LOGIN_ENTER_PASSWORD.getMessage(mActivity),
                        Toast.LENGTH_LONG).show();
                return;
            }
            String confirmPassword = confirmPasswordEdit.getText().toString();
            if (TextUtils.isEmpty(confirmPassword) || confirmPassword.length() < 8
                    || !AgreementUtils.isValidPassword(confirmPassword)) {
                Toast.makeText(mActivity,
                        TipMessage.LOGIN_ENTER_PASSWORD.getMessage(mActivity),
                        Toast.LENGTH_LONG).show();
                return;
            }
            // Two fields that each pass are still not enough: they must also be equal, or the
            // not-same tip is shown.
            if (!password.equals(confirmPassword)) {
                Toast.makeText(mActivity,
                        TipMessage.LOGIN_PASSWORD_NOT_SAME.getMessage(mActivity),
                        Toast.LENGTH_LONG).show();
                return;
            }
            // Only the first field is sent, since it has just been checked equal to the
            // confirmation.
            SDKManager.setAccountPassword(mActivity, password, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    // A missing state extra reads as -2, so only an explicit 0 counts as success.
                    int state = data.getIntExtra("state", -2);
                    if (state == 0) {
                        Logger.d("hgsdk", "account bind success");
                        Toast.makeText(mActivity, getString(ResUtils.id(mActivity,
                                        R.string.hg_str_suid_modify_psd_success)),
                                Toast.LENGTH_LONG).show();
                        closeDialog();
                    } else {
                        // On failure the msg extra is only logged. No toast appears, and the
                        // dialog stays open for another try.
                        String error = data.getStringExtra("msg");
                        Logger.d("hgsdk", "setAccountPassword:" + error);
                    }
                }
            });
        }
    }

    @Override
    protected void initLayoutParams() {
        // After the base layout params, the root gets the base dialog width and 1.077 times the
        // base height, centered.
        super.initLayoutParams();
        // 设置root的宽高
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                getDialogWidth(),
                (int) (getDialogHeight() * 1.077));
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void setContentView(View view) {
        // Content and window are both MATCH_PARENT with centered gravity, so the root sized in
        // initLayoutParams sits in the middle of a full-screen window.
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final WindowManager.LayoutParams mattr = getWindow().getAttributes();
        mattr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mattr.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mattr.gravity = Gravity.CENTER;
        getWindow().setAttributes(mattr);
    }
}
