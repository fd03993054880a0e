/*
 * Password entry step for email accounts, shared by the bind, register and reset-password flows,
 * which are chosen by func_type. Two password fields and a TextWatcher keep the hints and the next
 * button in line with the rules: the first field must hold a valid password and the second must
 * match it. submitPassword either hands the email, password and verify token to the bind listener,
 * or posts them to the register or reset endpoint. On code 0 it notifies the registration listener
 * where set, then returns to EmailLoginDialog. The email and token come from the previous step
 * through setArgs and are sent on unchanged.
 */
package com.ralsatec.global.ui.dialog.email;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsatec.global.R;
import com.ralsatec.global.analyze.Analytics;
import com.ralsatec.global.config.ApiConfig;
import com.ralsatec.global.domain.ApiResponse;
import com.ralsatec.global.http.HttpCallback;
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
import com.ralsatec.global.utils.RequestUtils;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

public class EmailResetPwdDialog extends BaseDialog {
    private FrameLayout closeLayout;
    private FrameLayout backLayout;
    private EditText passwordInput1;
    private EditText passwordInput2;
    private FancyButton nextButton;
    private TextView pwdTip1;
    private TextView pwdTip2;
    /**
     * Set only when func_type is a bind. In that flow it receives the credentials in place of a
     * server request.
     */
    private OnLoginListener bindListener = null;
    /**
     * Set only for registration. It receives the email and password joined by "split_string",
     * which EmailLoginDialog.onRet splits to log in.
     */
    private IResultListener registerListener = null;
    private String email;
    private String verifyToken;
    /**
     * Defaults to 1, but setArgs always overwrites it. "func_type" must be supplied, because
     * unboxing a null Integer throws.
     */
    public int funcType = 1;

    public EmailResetPwdDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        Analytics.trackEvent(activity,"g_email_bind_show");
        backLayout = findView(R.id.img_back);
        backLayout.setOnClickListener(this);//监听点击事件
        closeLayout = findView(R.id.img_close);
        closeLayout.setOnClickListener(this);

        //下一步 按钮
        nextButton = findView(R.id.btn_next);
        // The button is disabled from the start; only the watcher can enable it.
        nextButton.setEnabled(false);
        //设置按钮颜色
        nextButton.setDisabledBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_disable_visual_color)));
        nextButton.setDisabledBorderColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_disable_visual_color)));
        nextButton.setOnClickListener(this);

        // 密码输入框
        passwordInput1 = findView(R.id.et_pwd1);
        passwordInput1.addTextChangedListener(textWatcher);
        passwordInput2 = findView(R.id.et_pwd2);
        passwordInput2.addTextChangedListener(textWatcher);

        // 密码提示
        pwdTip1 = findView(R.id.pwd_tip1);
        pwdTip2 = findView(R.id.pwd_tip2);
        // The mismatch hint stays hidden until the second field holds text that differs from the
        // first.
        pwdTip2.setVisibility(View.GONE);

    }

    //针对 输入框 监听修改确认按钮
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both trimmed values are re-checked on every edit to either field. Example: with pwd1
            // valid and pwd2 empty, tip1 is dark, tip2 is hidden and the button is disabled. Once
            // pwd2 equals pwd1, the button is enabled.
            String pwd1 = passwordInput1.getText().toString().trim();
            String pwd2 = passwordInput2.getText().toString().trim();
            // The first hint turns red while pwd1 fails the password rule and returns to the dark
            // colour once it passes.
            if (AgreementUtils.isValidPassword(pwd1)) {
                pwdTip1.setTextColor(Color.parseColor("#212121"));
            } else {
                pwdTip1.setTextColor(Color.parseColor("#F44336"));
            }
            // An empty second field never shows the mismatch hint; only non-empty text that
            // differs from pwd1 shows it.
            if (!TextUtils.isEmpty(pwd2) && !pwd2.equals(pwd1)) {
                pwdTip2.setVisibility(View.VISIBLE);
            } else {
                pwdTip2.setVisibility(View.GONE);
            }
            if (AgreementUtils.isValidPassword(pwd1)
                    && AgreementUtils.isValidPassword(pwd2)
                    && pwd1.equals(pwd2)) {
                // 可用
                nextButton.setEnabled(true);
                //设置按钮颜色
                nextButton.setBorderColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_main_visual_color_normal)));
                nextButton.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_main_visual_color_normal)));
                nextButton.setPressedBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_main_visual_color_pressed)));
            } else {
                nextButton.setEnabled(false);
                //设置按钮颜色
                nextButton.setDisabledBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_disable_visual_color)));
                nextButton.setDisabledBorderColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_disable_visual_color)));
            }
        }

    };


    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_email_reset_pwd;
    }

    @Override
    public void setArgs(Map<String, Object> args) {
        super.setArgs(args);
        funcType = (Integer) getArg("func_type");
        // The listener key depends on funcType: a bind reads bind_listener, a register reads
        // register_listener, and any other type leaves both null.
        if (EmailFuncType.isBind(funcType)) {
            bindListener = (OnLoginListener) getArg("bind_listener");
        } else if (EmailFuncType.isRegister(funcType)) {
            registerListener = (IResultListener) getArg("register_listener");
        }
        email = (String) getArg("email");
        verifyToken = (String) getArg("token");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Close outside the bind flow returns to EmailLoginDialog without calling finish here. In
        // the bind flow it falls through to finish. Back only finishes, next submits and keeps the
        // dialog open, and any other view is ignored.
        if (v == closeLayout) {
            if (!EmailFuncType.isBind(funcType)) {
                DialogManager.backToDialog(activity, EmailLoginDialog.class,
                        DialogManager.newArgs(), true);
                return;
            }
        } else if (v == backLayout) {
            Logger.d("hgsdk.email.reset.pwd", "call...back");
        } else if (v == nextButton) {
            Logger.d("hgsdk.email.reset.pwd", "call...next");
            submitPassword();
            return;
        } else {
            return;
        }
        finish();
    }

    /**
     * 提交密码  注册 或绑定
     */
    private void submitPassword() {
        String pwd1 = passwordInput1.getText().toString().trim();
        // The bind flow sends no request here. With no bindListener, pressing next does nothing.
        if (EmailFuncType.isBind(funcType)) {
            if (bindListener != null) {
                ThirdChannel channel = ThirdChannel.EMAIL_LOGIN;
                LoginResult result = new LoginResult(channel);
                // The verify token goes in as the access token, with the email and the trimmed
                // first password as extras.
                result.setAccessToken(verifyToken);
                result.putExtra("email", email);
                result.putExtra("password", pwd1);
                // This dialog finishes and EmailSendVerifyCodeDialog is opened before the listener
                // is told, so the listener runs after the switch has been requested.
                openVerifyCodeDialog();
                bindListener.onLoginSucceed(channel, result);
            }
        } else {
            showLoading();
            HashMap<String, Object> params = new HashMap<>();
            params.put("email", email);
            params.put("password", pwd1);
            params.put("verifyToken", verifyToken);
            // Any non-bind type that is not register goes to the reset-password endpoint.
            RequestUtils.request(activity,
                    EmailFuncType.isRegister(funcType) ? ApiConfig.ApiEndpoint.EMAIL_REGISTER.getUrl() : ApiConfig.ApiEndpoint.EMAIL_RESET_PWD.getUrl(), params, new HttpCallback<ApiResponse>(ApiResponse.class) {
                        @Override
                        public void onSuccess(ApiResponse result, boolean fromCache) {
                            Logger.d("hgsdk.email.reset.pwd", "bindEmail...onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                            hideLoading();
                            // Only code 0 counts as success. Any other code shows the code and
                            // message and leaves the dialog open for another try.
                            if (result.getCode() == 0) {
                                CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, EmailFuncType.isRegister(funcType) ? R.string.hg_str_email_register_success_tip : R.string.hg_str_email_reset_password_success_tip)), Toast.LENGTH_SHORT);
                                if (EmailFuncType.isRegister(funcType)) {
                                    // This is the format that EmailLoginDialog.onRet splits to
                                    // fill its fields and log in.
                                    String emailAndPassword = email + "split_string" + pwd1;
                                    if (registerListener != null) {
                                        registerListener.onRet(emailAndPassword);
                                    }
                                }
                                if(EmailFuncType.isResetPwd(funcType)){
                                    //修改密码 要修改保存的 邮箱帐号的密码
                                    Global.getInstance().updateEmailPassWord(activity,email,pwd1);
                                }
                                // Register and reset both end by going back to EmailLoginDialog.
                                // For register, the listener call above runs first.
                                DialogManager.backToDialog(activity, EmailLoginDialog.class,
                                        DialogManager.newArgs(), true);
                            } else {
                                CommonUtils.showToast(activity, "code:" + result.getCode() + " msg:" + result.getMsg(), Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String err) {
                            // A request failure keeps the dialog and the typed passwords, so the
                            // user can press next again.
                            hideLoading();
                            //埋点
                            Analytics.trackEvent(activity,"g_email_bind_code_failed","msg",err,"code",statusCode);
                            Logger.d("hgsdk.email.reset.pwd", "bindEmail...onFailure...statusCode:" + statusCode + "..err:" + err);
                            CommonUtils.showToast(activity, "code:" + statusCode + " msg:" + err, Toast.LENGTH_SHORT);
                        }

                    });
        }
    }

    private void openVerifyCodeDialog() {
        // finish runs before the verify-code dialog is opened.
        finish();
        DialogManager.openDialog(activity, EmailSendVerifyCodeDialog.class);
    }

    @Override
    protected void updateLayout() {
        super.updateLayout();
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

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        // 设置位置信息
        getWindow().setAttributes(params);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
