/*
 * Second step of email binding: the user types the code that was sent to the email from
 * EmailBindDialog, and submitBind posts it to EMAIL_BIND along with the email, the AGREE value and
 * the access token. A 60-second CountDownTimer keeps the resend link disabled. resendCode requests
 * a new code from EMAIL_VERIFY and restarts the timer when the response code is 0. Pressing finish
 * cancels the timer, and a failed bind re-enables resend right away through resetCountDown. A
 * successful bind marks the shared login result as bound, reports 0 to Global, refreshes login
 * state when the source is SOURCE_LOGIN, and closes all dialogs.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsatec.global.R;
import com.ralsatec.global.analyze.Analytics;
import com.ralsatec.global.config.ApiConfig;
import com.ralsatec.global.config.ParamKeys;
import com.ralsatec.global.domain.ApiResponse;
import com.ralsatec.global.domain.LoginResult2;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.http.HttpCallback;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.RequestUtils;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.ClientInfo;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 邮箱绑定之验证邮箱
 *
 */
public class EmailVerifyDialog extends BaseDialog {

    private static String TAG = "hgsdk.email.verify";
    /**
     * The address the code went to; it is shown in the detail view and sent with both the resend
     * and the bind requests.
     */
    private String email;
    private boolean forceBind;
    private EditText verifyCodeInput;
    private FancyButton finishButton;
    private ImageView closeButton;
    private ImageView backButton;
    /**
     * Holds the AGREE value ("1" or "0" from the bind dialog's checkbox) and is sent back under
     * ParamKeys.AGREE by submitBind.
     */
    private String bindTicket;
    /**
     * Null whenever no countdown is running; cancelCountDown clears it, so only one timer ticks at
     * a time.
     */
    private CountDownTimer countDownTimer;
    /**
     * Serves as both the countdown label and the resend button; it only takes clicks while
     * enabled.
     */
    private TextView resendView;
    private String source;

    public EmailVerifyDialog(Activity ctx) {
        super(ctx);
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        // These keys must match what EmailBindDialog passes: the literal "email", and FORCE_BIND,
        // which must be present because the cast unboxes it.
        this.email = (String) getParam("email");
        Logger.d(TAG, "initData...email:" + email);
        this.forceBind = (boolean) getParam(ParamKeys.FORCE_BIND);
        Logger.d(TAG, "initData...force_bind:" + forceBind);
        this.bindTicket = (String) getParam(ParamKeys.AGREE);
        source = getStringParam(ParamKeys.SOURCE, "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_email_verify;
    }

    @Override
    public void onBackPressed() {
        handleBack();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == closeButton) {
            Logger.d(TAG, "email...verify..call...close");
            // Reports the cancel, as closing the bind dialog does, then closes every dialog.
            Global.getInstance().noticeBindEmailResult(-1, "");
            DialogManager.dismissAll(context);
        } else if (v == backButton) {
            Logger.d(TAG, "email...verify..call...back");
            // Returns to the previous dialog through DialogManager.goBack; unlike close, this
            // branch itself reports no bind result.
            DialogManager.goBack(context);
        } else if (v == resendView) {
            Logger.d(TAG, "email...verify..call...verify..email..again");
            resendCode();
        } else if (v == finishButton) {
            Logger.d(TAG, "email...verify..call...btn..finish");
            // Stopping the timer leaves the resend link disabled, showing its last count, while
            // the bind request is in flight.
            cancelCountDown();
            submitBind();
        }
    }

    @Override
    protected void initView() {
        Analytics.track(context, "g_email_verify_show");
        closeButton = findView(R.id.img_close);
        closeButton.setOnClickListener(EmailVerifyDialog.this);
        if (forceBind) {
            closeButton.setVisibility(View.GONE);
        }
        backButton = findView(R.id.img_back);
        backButton.setOnClickListener(EmailVerifyDialog.this);
        TextView detailView = findView(R.id.t_verify_detail);
        detailView.setText(email);
        resendView = findView(R.id.count_down);
        resendView.setOnClickListener(this);
        // The countdown starts as soon as the view is built because the bind dialog has already
        // requested the first code. This call must come after resendView is assigned.
        startCountDown();
        finishButton = findView(R.id.btn_finish);
        finishButton.setEnabled(false);
        finishButton.setDisabledBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
        finishButton.setDisabledBorderColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
        finishButton.setOnClickListener(this);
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
                String verifyCode = verifyCodeInput.getText().toString().trim();
                // Any non-empty trimmed text enables finish; checking the code's format is left to
                // the server.
                if (TextUtils.isEmpty(verifyCode)) {
                    finishButton.setEnabled(false);
                    finishButton.setDisabledBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
                    finishButton.setDisabledBorderColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
                } else {
                    finishButton.setEnabled(true);
                    finishButton.setBorderColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_main_visual_color_normal)));
                    finishButton.setBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_main_visual_color_normal)));
                    finishButton.setPressedBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_main_visual_color_pressed)));
                }
            }
        });
    }

    private void submitBind() {
        Analytics.track(context, "g_email_verify_call_bind");
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put(ParamKeys.EMAIL, email);
        params.put(ParamKeys.AGREE, bindTicket);
        // The code is trimmed in the same way as in the watcher's check, so the button state and
        // the sent value agree.
        params.put(ParamKeys.VERIFY_CODE, verifyCodeInput.getText().toString().trim());
        final LoginResult2 loginResult = Global.getInstance().getLoginResult();
        params.put(ParamKeys.ACCESS_TOKEN, loginResult.getAccessToken());
        RequestUtils.request(context, ApiConfig.ApiEndpoint.EMAIL_BIND.getUrl(), params, new HttpCallback<ApiResponse>(ApiResponse.class) {
            @Override
            public void onFailure(int errCode, String err) {
                hideLoading();
                Analytics.track(context, "g_email_verify_bind_failed", "msg", err, "code", errCode);
                Logger.d(TAG, "verifyEmail..onFailure...statusCode:" + errCode + "..err:" + err);
                // The timer was cancelled when finish was pressed, so after a failed bind resend
                // is enabled at once rather than waiting for a countdown.
                resetCountDown();
                CommonUtils.showToast(context, "code:" + errCode + " msg:" + err, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(ApiResponse response, boolean isFromCache) {
                hideLoading();
                Logger.d(TAG, "verifyEmail..onSuccess...result.code:" + response.getCode() + "..result.msg:" + response.getMsg());
                if (response.getCode() == 0) {
                    Analytics.track(context, "g_email_verify_bind_succ");
                    CommonUtils.showToast(context, context.getString(ResUtils.id(context, R.string.hg_sdk_email_bind_success)), Toast.LENGTH_SHORT);
                    // Updates the shared login result in place, so later reads of Global's login
                    // result see the email as bound.
                    loginResult.setBindEmail(1);
                    Global.getInstance().noticeBindEmailResult(0, "");
                    // Only a bind reached from the login flow refreshes the cached user and
                    // re-announces the login result; binds started elsewhere only report 0.
                    if (source.equals(ParamKeys.SOURCE_LOGIN)) {
                        Global.getInstance().updateLoginUserCache();
                        Global.getInstance().noticeLoginResult();
                    }
                    // Closes every dialog, including the bind step underneath this one.
                    DialogManager.dismissAll(context);
                } else {
                    Analytics.track(context, "g_email_verify_bind_failed", "msg", response.getMsg(), "code", response.getCode());
                    resetCountDown();
                    CommonUtils.showToast(context, "code:" + response.getCode() + " msg:" + response.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void startCountDown() {
        // Any earlier timer is cancelled before the new one starts, so a restart after a resend
        // never leaves two timers updating the label.
        cancelCountDown();
        resendView.setEnabled(false);
        resendView.setTextColor(Color.parseColor("#999999"));
        // The timer runs for 60 * 1000 = 60000 ms and ticks every 1000 ms. A tick with 45300 ms
        // left shows "(45s)", because integer division drops the remainder.
        countDownTimer = new CountDownTimer(60 * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendView.setText(getResString(R.string.hg_sdk_email_edit_verify_again) + " (" + millisUntilFinished / 1000L + "s)");
            }

            @Override
            public void onFinish() {
                // After the full minute the count is removed, the label takes the clickable color,
                // and it accepts clicks again.
                resendView.setText(getResString(R.string.hg_sdk_email_edit_verify_again));
                resendView.setTextColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_not_bind_text_color)));
                resendView.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    private void resetCountDown() {
        // Puts the link in the same end state as onFinish, for use when no timer is running.
        resendView.setText(getResString(R.string.hg_sdk_email_edit_verify_again));
        resendView.setTextColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_not_bind_text_color)));
        resendView.setEnabled(true);
    }

    /**
     * Asks for a new code from the same endpoint as the bind dialog's first request. The countdown
     * restarts only on code 0, so after a failure the link stays enabled for another try.
     */
    private void resendCode() {
        Analytics.track(context, "g_email_verify_call_code");
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put(ParamKeys.EMAIL, email);
        params.put(ParamKeys.CLIENT_INFO, ClientInfo.get(context));
        final LoginResult2 loginResult = Global.getInstance().getLoginResult();
        params.put(ParamKeys.ACCESS_TOKEN, loginResult.getAccessToken());
        RequestUtils.request(context, ApiConfig.ApiEndpoint.EMAIL_VERIFY.getUrl(), params, new HttpCallback<ApiResponse>(ApiResponse.class) {
            @Override
            public void onFailure(int errCode, String err) {
                hideLoading();
                Analytics.track(context, "g_email_verify_code_failed", "msg", err, "code", errCode);
                Logger.d(TAG, "verifyEmail.again.onFailure...statusCode:" + errCode + "..err:" + err);
                CommonUtils.showToast(context, "code:" + errCode + " msg:" + err, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(ApiResponse response, boolean isFromCache) {
                hideLoading();
                Logger.d(TAG, "bindEmail.again.onSuccess...result.code:" + response.getCode() + "..result.msg:" + response.getMsg());
                if (response.getCode() == 0) {
                    Analytics.track(context, "g_email_verify_code_succ");
                    startCountDown();
                } else {
                    Analytics.track(context, "g_email_verify_code_failed", "msg", response.getMsg(), "code", response.getCode());
                    CommonUtils.showToast(context, "code:" + response.getCode() + " msg:" + response.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running timer so that onTick and onFinish no longer update resendView once the
        // dialog is destroyed.
        cancelCountDown();
    }

    private void cancelCountDown() {
        // The null check makes repeated calls from onClick, startCountDown and onDestroy harmless.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        // Sizes and centers the root in the same way as the bind dialog, inside the full-screen
        // window set up in setContentView.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
        containerParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(containerParams);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }
}
