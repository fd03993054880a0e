/*
 * Runs the email verification step for three flows chosen by funcType: register, bind, and a
 * default flow whose title is the forgot-password text. Typing a valid email enables the countdown
 * view. Tapping it fetches an image code and opens ImgVerityCodeDialog, and only when that dialog
 * returns a matching entry does requestEmailCode ask the server to mail a code, starting the
 * countdown on success. The next button submits email and code, and on success opens
 * EmailResetPwdDialog with the server token, the email and the listener that setParams stored.
 * funcType must already be set when initView runs, because it picks the title and hides or shows
 * the agreement box and close button.
 */
package com.ralsatec.global.ui.dialog.email;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsatec.global.R;
import com.ralsatec.global.config.ApiConfig;
import com.ralsatec.global.domain.ApiResponse;
import com.ralsatec.global.domain.LoginResult2;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.http.HttpCallback;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.email.bean.EmailVerifyResult;
import com.ralsatec.global.ui.dialog.email.bean.ImageCodeResult;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.AgreementUtils;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.RequestUtils;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;
import com.ralsatec.global.widget.textview.CountDownTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 邮箱验证码页面
 */
public class EmailSendVerifyCodeDialog extends BaseDialog {

    /**
     * Prefix for every Logger.d call in this dialog, so its log lines can be filtered together.
     */
    private static final String TAG = "hgsdk.email.send.verify.code";

    /**
     * Filled by AgreementUtils.setProtocolText in initView; it is not read anywhere else in this
     * class.
     */
    private TextView protocolText;

    /**
     * 完成按钮
     */
    private FancyButton nextButton;

    /**
     * 同意条款、验证码不能为空 是否可点击
     */
    private boolean checkAgreeCanClicked() {
        // Only the checkbox listener calls this, and only after the box becomes checked, so it
        // tests the fields and not the box. Both values are trimmed, so an email or code of only
        // spaces counts as empty.
        String email = emailInput.getText().toString().trim();
        String code = verifyCodeInput.getText().toString().trim();
        // TextUtils.isEmpty runs first, so AgreementUtils.isEmail is never given an empty string.
        return !TextUtils.isEmpty(email) && AgreementUtils.isEmail(email) && !TextUtils.isEmpty(code);
    }

    /**
     * Every enable decision for the next button goes through here. Enabling sets the normal border
     * and background and the pressed colour. Disabling sets only the disabled colours, which the
     * button shows while it is disabled.
     */
    private void updateButtonState(boolean isAgree) {
        if (isAgree) {
            nextButton.setEnabled(true);
            nextButton.setBorderColor(activity.getResources().getColor(ResUtils.id(activity,
                    R.color.hg_sdk_main_visual_color_normal)));
            nextButton.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity,
                    R.color.hg_sdk_main_visual_color_normal)));
            nextButton.setPressedBackgroundColor(activity.getResources().getColor(ResUtils.id(activity,
                    R.color.hg_sdk_main_visual_color_pressed)));
        } else {
            nextButton.setEnabled(false);
            nextButton.setDisabledBackgroundColor(activity.getResources().getColor(ResUtils.id(activity,
                    R.color.hg_sdk_disable_visual_color)));
            nextButton.setDisabledBorderColor(activity.getResources().getColor(ResUtils.id(activity,
                    R.color.hg_sdk_disable_visual_color)));
        }
    }


    /**
     * Called from the next button. It posts the email and the typed code, and on success moves on
     * to the reset-password dialog.
     */
    private void submitEmailVerify() {
        showLoading();
        final String email = emailInput.getText().toString().trim();
        // Unlike the email, the code is sent exactly as typed, without trimming, even though the
        // enable checks trim it.
        String code = verifyCodeInput.getText().toString();

        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("code", code);

        // Both callbacks call hideLoading first, so the loading indicator from showLoading is
        // cleared whether the request fails at the transport level or the server returns an error
        // code.
        RequestUtils.request(activity, ApiConfig.ApiEndpoint.EMAIL_VERIFY_CODE.getUrl(), params,
                new HttpCallback<EmailVerifyResult>(EmailVerifyResult.class) {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        hideLoading();
                        Logger.d(TAG, "verifyEmail..onFailure...statusCode:" + errorCode + "..err:" + msg);
                        String err = "code:" + errorCode + " msg:" + msg;
                        CommonUtils.showToast(activity, err, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess(final EmailVerifyResult result, boolean isCached) {
                        hideLoading();
                        Logger.d(TAG, "verifyEmail..onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                        // A result code of 0 is the only success. Any other code is shown as a
                        // toast in the form "code:N msg:text" and the dialog stays open.
                        if (result.getCode() == 0) {
                            // Forwards both listeners, but setParams fills at most one of them.
                            // For example, in the bind flow registerListener is still null when it
                            // is passed on. The token is the one returned by this verification.
                            DialogManager.openDialog(activity, EmailResetPwdDialog.class,
                                    DialogManager.newParams()
                                            .put("key_overlay", true)
                                            .put("func_type", funcType)
                                            .put("bind_listener", bindListener)
                                            .put("register_listener", registerListener)
                                            .put("email", email)
                                            .put("token", result.getToken())

                            );
                        } else {
                            CommonUtils.showToast(activity, "code:" + result.getCode() + " msg:" + result.getMsg(),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * vCode is the text the user typed into ImgVerityCodeDialog, and it is sent here as "code"
     * next to the trimmed email.
     */
    private void requestEmailCode(String vCode) {
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        String email = emailInput.getText().toString().trim();
        // Any funcType that is neither bind nor register keeps "updateCode". Bind changes it to
        // "bindCode" and register to "verifyCode".
        String mailType = "updateCode";
        params.put("code", vCode);
        params.put("email", email);
        if (EmailFuncType.isBind(funcType)) {
            mailType = "bindCode";
            LoginResult2 loginResult = Global.getInstance().getLoginResult();
            // The access token is added only when Global holds a login result. Without one, the
            // bind request goes out with just code, email and emailType.
            if (loginResult != null) {
                params.put("accessToken",loginResult.getAccessToken());
            }

        } else if (EmailFuncType.isRegister(funcType)) {
            //账户注册
            mailType = "verifyCode";
        }
        // emailType is put last, after the branch above has settled mailType.
        params.put("emailType", mailType);
        RequestUtils.request(activity, ApiConfig.ApiEndpoint.EMAIL_SEND_VERIFY_CODE.getUrl(), params,
                new HttpCallback<ApiResponse>(ApiResponse.class) {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        hideLoading();
                        Logger.d(TAG, "sendEmailVerifyCode.onFailure...statusCode:" + errorCode + "..err:" + msg);
                        String err = "code:" + errorCode + " msg:" + msg;
                        CommonUtils.showToast(activity, err, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess(final ApiResponse result, boolean isCached) {
                        hideLoading();
                        Logger.d(TAG, "sendEmailVerifyCode.onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                        if (result.getCode() == 0) {
                            // The countdown starts only after the server confirms the send, so a
                            // failed send does not start the timer.
                            countDownView.startCountDown();
                        } else {
                            CommonUtils.showToast(activity, "code:" + result.getCode() + " msg:" + result.getMsg(),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });
    }


    /**
     * Sends an empty parameter map. A successful reply carries the image code that is handed to
     * ImgVerityCodeDialog.
     */
    private void requestImageVerifyCode() {
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        RequestUtils.request(activity, ApiConfig.ApiEndpoint.EMAIL_SEND_IMAGE_VERIFY_CODE.getUrl(), params,
                new HttpCallback<ImageCodeResult>(ImageCodeResult.class) {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        hideLoading();
                        Logger.d(TAG, "sendEmailVerifyCode.onFailure...statusCode:" + errorCode + "..err:" + msg);
                        String err = "code:" + errorCode + " msg:" + msg;
                        CommonUtils.showToast(activity, err, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess(final ImageCodeResult result, boolean isCached) {
                        hideLoading();
                        Logger.d(TAG, "sendEmailVerifyCode.onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                        if (result.getCode() == 0) {

                            // The listener lambda ties the two dialogs together:
                            // ImgVerityCodeDialog calls onRet with the matching entry, and that
                            // triggers requestEmailCode.
                            DialogManager.showDialog(activity, ImgVerityCodeDialog.class,
                                    DialogManager.newParams()
                                            .put("image_verify_code", result.getImageCode())
                                            .put("key_overlay", true)
                                            // 图片验证通过后发送邮箱验证码
                                            .put("listener", (IResultListener) s -> requestEmailCode(s))
                                    , false
                            );
                        } else {
                            CommonUtils.showToast(activity, "code:" + result.getCode() + " msg:" + result.getMsg(),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_email_verify_code;
    }

    /**
     * 初始化布局
     */
    @Override
    protected void initView() {
        // The two text watchers read both inputs and countDownView, so the listeners take effect
        // only once findView has run for all of those fields below.
        protocolText = findView(R.id.tv_protocol);
        backLayout = findView(R.id.img_back);
        backLayout.setOnClickListener(this);
        closeLayout = findView(R.id.img_close);
        closeLayout.setOnClickListener(this);
        // 邮箱
        emailInput = findView(R.id.et_email);
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String email = emailInput.getText().toString().trim();
                // The countdown view depends only on the email being non-empty and well formed;
                // the code field does not affect it.
                countDownView.setEnabled(!TextUtils.isEmpty(email) && AgreementUtils.isEmail(email));
                String code = verifyCodeInput.getText().toString().trim();
                // The same next-button rule appears in this watcher, the code watcher and the
                // checkbox listener: a valid email and a non-empty code, plus a checked agreement
                // box in the register flow.
                if (TextUtils.isEmpty(email) || !AgreementUtils.isEmail(email) || TextUtils.isEmpty(code)) {
                    updateButtonState(false);
                } else {
                    // The agreement box is visible only in the register flow, so other flows
                    // ignore its state.
                    if (EmailFuncType.isRegister(funcType)) {
                        updateButtonState(protocolCheckBox.isChecked());
                    } else {
                        updateButtonState(true);
                    }
                }
            }
        });
        // 验证码
        verifyCodeInput = findView(R.id.et_verify_code);
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String email = emailInput.getText().toString().trim();
                String code = verifyCodeInput.getText().toString().trim();
                // Mirrors the email watcher, so editing either field re-evaluates the button the
                // same way.
                boolean isEnable = !TextUtils.isEmpty(email) && AgreementUtils.isEmail(email) && !TextUtils.isEmpty(code);
                if (isEnable) {
                    if (EmailFuncType.isRegister(funcType)) {
                        updateButtonState(protocolCheckBox.isChecked());
                    } else {
                        updateButtonState(true);
                    }
                } else {
                    updateButtonState(false);
                }
            }
        });
        // 获取验证码
        countDownView = findView(R.id.count_down);
        // Starts disabled because the email field is empty when the view is created.
        countDownView.setEnabled(false);
        countDownView.setOnClickListener(this);
        // 下一步
        nextButton = findView(R.id.btn_next);
        // Starts disabled with only the disabled colours set. The enabled colours are applied
        // later by updateButtonState(true).
        nextButton.setEnabled(false);
        nextButton.setDisabledBackgroundColor(activity.getResources().getColor(ResUtils.id(activity,
                R.color.hg_sdk_disable_visual_color)));
        nextButton.setDisabledBorderColor(activity.getResources().getColor(ResUtils.id(activity,
                R.color.hg_sdk_disable_visual_color)));
        nextButton.setOnClickListener(this);


        protocolCheckBox = findView(R.id.cb_agree_protocol);
        // Unchecking always disables the button. Checking re-tests the fields through
        // checkAgreeCanClicked. This listener does not look at funcType, because the box is only
        // shown in the register flow.
        protocolCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            boolean canClicked = false;
            if (isChecked) {
                canClicked = checkAgreeCanClicked();
            }
            updateButtonState(canClicked);
        });

        // 协议
        AgreementUtils.setProtocolText(activity, protocolText);

        TextView titleText = findView(R.id.tv_title);
        // Register shows the agreement box. Bind hides the box and also the close button, so only
        // back or the system back key leaves it. The default flow hides only the box.
        if (EmailFuncType.isRegister(funcType)) {
            titleText.setText(activity.getResources().getString(ResUtils.id(activity,
                    R.string.hg_str_email_register_text)));
            protocolCheckBox.setVisibility(View.VISIBLE);
        } else if (EmailFuncType.isBind(funcType)) {
            titleText.setText(activity.getResources().getString(ResUtils.id(activity,
                    R.string.hg_str_email_bind)));
            protocolCheckBox.setVisibility(View.GONE);
            closeLayout.setVisibility(View.GONE);
        } else {
            titleText.setText(activity.getResources().getString(ResUtils.id(activity,
                    R.string.hg_str_email_forgot_password)));
            protocolCheckBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The BaseDialog click handling runs first, then this method dispatches on which view was
        // clicked.
        super.onClick(v);
        // Close leaves this flow by switching to EmailLoginDialog with empty params.
        if (v == closeLayout) {
            Logger.d(TAG, "call...close");
            // 关闭页面 进入邮箱登录页
            DialogManager.switchDialog(activity, EmailLoginDialog.class,
                    DialogManager.newParams()
                    , true
            );
        } else if (v == backLayout) {
            Logger.d(TAG, "call...back");
            // Back closes this dialog. In the bind flow it also reports a cancelled EMAIL_LOGIN to
            // the bind listener, if there is one.
            closeDialog();
            if (bindListener != null && EmailFuncType.isBind(funcType)) {
                bindListener.onLoginCancel(ThirdChannel.EMAIL_LOGIN);
            }
        } else if (v == countDownView) {
            // Tapping the countdown view does not send the email code directly; the image code
            // step comes first.
            Logger.d(TAG, "call...verify..email..again");
            // 先进行图片验证
            requestImageVerifyCode();
        } else if (v == nextButton) {
            Logger.d(TAG, "call...btn..finish");
            // The button is enabled only while the checks above pass, so the email is known to be
            // valid here.
            submitEmailVerify();
        }
    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        // Sizes the root layout to the dialog width and height from BaseDialog and centres it in
        // the full-screen window.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void setContentView(View view) {
        // Makes the content and the window fill the screen, so adjustLayout can centre the sized
        // root inside it.
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Window attributes are read, changed and written back with setAttributes, so width,
        // height and gravity all take effect.
        WindowManager.LayoutParams mParams = getWindow().getAttributes();
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(mParams);
    }

    // 邮箱功能类型
    public int funcType = 1;
    // 绑定回调
    private OnLoginListener bindListener = null;
    // 注册回调
    private IResultListener registerListener = null;

    // 邮箱输入框
    private EditText emailInput;
    // 验证码输入框
    private EditText verifyCodeInput;
    // 验证码
    private CountDownTextView countDownView;
    // 协议同意框
    private CheckBox protocolCheckBox;


    /**
     * Set in initView and compared by identity in onClick.
     */
    private FrameLayout backLayout;
    private FrameLayout closeLayout;

    public EmailSendVerifyCodeDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void setParams(Map<String, Object> map) {
        super.setParams(map);
        // func_type must be present as an Integer. A null value would throw NullPointerException
        // on unboxing.
        funcType = (Integer) getParam("func_type");
        // Reads only the listener that matches the flow; the other listener field keeps its null
        // default.
        if (EmailFuncType.isBind(funcType)) {
            bindListener = (OnLoginListener) getParam("bind_listener");
        } else if (EmailFuncType.isRegister(funcType)) {
            registerListener = (IResultListener) getParam("register_listener");
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button: it closes the dialog and reports the bind cancellation before
        // the default back handling runs.
        closeDialog();
        if (bindListener != null && EmailFuncType.isBind(funcType)) {
            bindListener.onLoginCancel(ThirdChannel.EMAIL_LOGIN);
        }
        super.onBackPressed();
    }

}
