/*
 * Email and password login dialog that enables its confirm button only while both fields are
 * valid. It hands a successful login to the OnLoginListener passed in as login_listener. One
 * TextWatcher on both fields drives updateConfirmButton. Clicks either cancel, open
 * EmailSendVerifyCodeDialog for registration or password reset, or call submitLogin. submitLogin
 * runs EmailAuthApi.login and, on success, wraps the stored login result in a LoginResult for the
 * listener. The dialog also serves as the registration IResultListener, so onRet can fill in new
 * credentials and log in right away.
 */
package com.ralsatec.global.ui.dialog.email;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.account.EmailAuthApi;
import com.ralsatec.global.domain.LoginResult2;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.AgreementUtils;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

public class EmailLoginDialog extends BaseDialog implements IResultListener {
    protected LinearLayout closeLayout;
    protected LinearLayout backLayout;
    private TextView registerText;
    private TextView forgetPwdText;
    private FancyButton confirmButton;
    private EditText emailInput;
    private EditText passwordInput;
    /**
     * Without this listener, submitLogin does nothing at all, and close/back report no cancel.
     */
    private OnLoginListener loginListener;

    public EmailLoginDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_email_login;
    }

    @Override
    protected void initViews() {
        //界面控件 初始化
        backLayout = findView(R.id.img_email_login_back);
        backLayout.setOnClickListener(this);//监听点击事件
        closeLayout = findView(R.id.img_email_login_close);
        closeLayout.setOnClickListener(this);
        //确认按钮
        confirmButton = findView(R.id.btn_account_confirm);
        confirmButton.setOnClickListener(this);
        // The button starts disabled because both fields are empty; the watcher enables it once
        // the input is valid.
        updateConfirmButton(false);//初试禁用确认按钮
        // 密码输入框
        passwordInput = findView(R.id.et_email_login_psd);
        // The same watcher is attached to both inputs and always reads both fields, so an edit to
        // either one re-checks the pair.
        passwordInput.addTextChangedListener(textWatcher);
        //邮箱输入框
        emailInput = findView(R.id.et_email_login_address);
        emailInput.addTextChangedListener(textWatcher);
        //  忘记密码
        forgetPwdText = findView(R.id.t_email_login_forget_psd);
        forgetPwdText.setOnClickListener(this);
        //注册帐号
        registerText = findView(R.id.t_email_login_register);
        registerText.setOnClickListener(this);
    }


    //针对 输入框 监听修改确认按钮
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Both values are trimmed before validation. An email with surrounding spaces therefore
        // still counts as valid, and the same trimmed values are what submitLogin sends.
        @Override
        public void afterTextChanged(Editable s) {
            String email = emailInput.getText().toString().trim();
            String pwd = passwordInput.getText().toString().trim();
            updateConfirmButton(AgreementUtils.isValidEmail(email) && AgreementUtils.isValidPassword(pwd));
        }

    };

    /**
     * 更新确认按钮
     *
     * @param confirm
     */
    private void updateConfirmButton(boolean confirm) {
        // The enabled state sets the normal and pressed main colours. The disabled state sets only
        // the disabled background and border colours.
        if (confirm) {
            confirmButton.setEnabled(true);
            //设置按钮颜色
            confirmButton.setBorderColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_main_visual_color_normal)));
            confirmButton.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_main_visual_color_normal)));
            confirmButton.setPressedBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_main_visual_color_pressed)));
        } else {
            confirmButton.setEnabled(false);
            //设置按钮颜色
            confirmButton.setDisabledBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_disable_visual_color)));
            confirmButton.setDisabledBorderColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_disable_visual_color)));
        }
    }

    @Override
    protected void updateLayout() {
        super.updateLayout();
        // Sizes the root layout to the base dialog's width and height and centres it inside the
        // full-screen window set up in setContentView.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        params.gravity = Gravity.CENTER;
        // 设置位置信息
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Reapplying the window attributes with match-parent width and height makes the window
        // fill the screen, so layout_root can be centred in it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        // 设置位置信息
        getWindow().setAttributes(params);
    }

    @Override
    public void setArgs(Map<String, Object> args) {
        super.setArgs(args);
        loginListener = (OnLoginListener) getArg("login_listener");

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Close and back behave the same: the listener hears a cancel for EMAIL_LOGIN, then the
        // dialog finishes.
        if (v == closeLayout || v == backLayout) {
            if (loginListener != null) {
                loginListener.onLoginCancel(ThirdChannel.EMAIL_LOGIN);
            }
            finish();
        } else if (v == registerText) {
            // Passes this dialog as register_listener, so onRet later receives the new email and
            // password. This path uses func_type 0; the forgot-password path below uses 1 and
            // passes no listener.
            DialogManager.showDialog(activity, EmailSendVerifyCodeDialog.class,
                    DialogManager.newArgs().put("register_listener",this)
                            .put("key_overlay",true)
                            .put("func_type", 0),false);

        } else if (v == forgetPwdText) {
            DialogManager.showDialog(activity, EmailSendVerifyCodeDialog.class,
                    DialogManager.newArgs().put("key_overlay",true)
                            .put("func_type", 1),false);

        } else if (v == confirmButton) {
            submitLogin();
        }
    }

    /**
     * 提交登录
     */
    private void submitLogin() {
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // With no listener, no loading view is shown and no login request is made.
        if (loginListener != null) {
            showLoading();
            EmailAuthApi.login(activity, email, password,new OnResultListener(){
                @Override
                public void onResult(Intent data) {
                    hideLoading();
                    // A missing "state" extra reads as -1 and falls into the error branch. Both 0
                    // and 3 count as success.
                    int resultCode = data.getIntExtra("state", -1);
                    if (resultCode == 0
                            || resultCode == 3) {
                        Logger.d("EmailLoginDialog", "email...login...onSuccess...");
                        ThirdChannel channel = ThirdChannel.EMAIL_LOGIN;
                        LoginResult result = new LoginResult(channel);
                        Global global = Global.getInstance();
                        // The login call reports only a state; the account data is read from the
                        // Global singleton. If none is stored, only a log line is written, the
                        // dialog stays open and the listener is not called.
                        LoginResult2 loginResult = global.getOurLoginResult();
                        if (loginResult != null) {
                            result.putExtra("login_result", loginResult);
                            // finish runs before the listener, so this dialog is already closing
                            // when the caller reacts to the login.
                            finish();
                            loginListener.onLoginSucceed(channel, result);
                        } else {
                            Logger.d("EmailLoginDialog", "email...login...onSuccess...loginResult...is...null");
                        }
                    }else{
                        String errMsg = data.getStringExtra("msg");
                        Logger.d("EmailLoginDialog", "email...login..." + errMsg);
                        CommonUtils.showToast(activity, errMsg, Toast.LENGTH_SHORT);
                    }
                }
            });

        }
    }

    /**
     * 供注册编辑框返回数据
     *
     * @param result
     */
    @Override
    public void onRet(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                String[] resultArr = result.split("split_string");
                if (resultArr.length == 2) {
                    emailInput.setText(resultArr[0]);
                    passwordInput.setText(resultArr[1]);
                }
                // Login runs even when the split does not give exactly two parts; it then uses
                // whatever the fields already hold. An empty or null result skips login entirely.
                submitLogin();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
