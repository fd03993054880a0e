/*
 * Collects an email address from the logged-in user, asks the server to send it a verification
 * code, and then hands off to EmailVerifyDialog. The next button stays disabled until the trimmed
 * input passes AgreementUtils.isEmail. Clicking it calls sendVerifyCode, which posts the email,
 * the client info and the current access token to the EMAIL_VERIFY endpoint. On a zero response
 * code it opens the verify dialog, passing the force-bind flag, the agreement checkbox state, the
 * source and the email. forceBind, read in initData, must be set before initView runs so that the
 * close button is hidden for forced binds.
 */
package com.ralsatec.global.ui.dialog;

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
import android.widget.ImageView;
import android.widget.Toast;

import com.ralsatec.global.R;
import com.ralsatec.global.analyze.Analytics;
import com.ralsatec.global.config.ApiConfig;
import com.ralsatec.global.config.ParamKeys;
import com.ralsatec.global.message.TipMessage;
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
import com.ralsatec.global.utils.AgreementUtils;
import com.ralsatec.global.widget.fancybuttons.ClientInfo;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 邮箱绑定
 *
 */
public class EmailBindDialog extends BaseDialog {

    private static String TAG = "hgsdk.email.bind";
    private CheckBox agreeCheckBox;
    /**
     * When true the user cannot cancel: the close button is hidden and back presses skip the
     * cancel report.
     */
    private boolean forceBind;
    /**
     * Passed unchanged to the verify dialog, which refreshes login state only when it equals
     * ParamKeys.SOURCE_LOGIN.
     */
    private String source;

    private EditText emailInput;
    private FancyButton nextButton;
    private ImageView closeButton;

    public EmailBindDialog(Activity ctx) {
        super(ctx);
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        // The cast unboxes the parameter, so callers must always supply FORCE_BIND; a missing
        // value throws NullPointerException here.
        forceBind = (boolean) getParam(ParamKeys.FORCE_BIND);
        source = getStringParam(ParamKeys.SOURCE, "");
        Logger.d(TAG, "initData...force_bind:" + forceBind);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_email_bind;
    }

    @Override
    public void onBackPressed() {
        // Only a non-forced back press reports the cancel and dismisses every dialog; in forced
        // mode only the base class's back handling runs.
        if (!forceBind) {
            cancelBind();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views are matched by identity against the fields assigned in initView, so initView must
        // have run before any click arrives.
        if (v == closeButton) {
            cancelBind();
        } else if (v == nextButton) {
            Logger.d(TAG, "email...bind..call...next");
            sendVerifyCode();
        }
    }

    @Override
    protected void initView() {
        Analytics.track(context, "g_email_bind_show");
        agreeCheckBox = findView(R.id.cb_agree);
        closeButton = findView(R.id.img_close);
        closeButton.setOnClickListener(EmailBindDialog.this);
        if (forceBind) {
            closeButton.setVisibility(View.GONE);
        }
        nextButton = findView(R.id.btn_next);
        // The field starts empty, so the button starts disabled with the disabled colors; the
        // watcher below switches it on.
        nextButton.setEnabled(false);
        nextButton.setDisabledBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
        nextButton.setDisabledBorderColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
        nextButton.setOnClickListener(this);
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
                // The text is trimmed, as it is in sendVerifyCode, so the value that enabled the
                // button is the value that gets sent.
                String emailText = emailInput.getText().toString().trim();
                // The emptiness test runs first, so isEmail is never handed empty text; each valid
                // edit resets the normal and pressed colors.
                if (TextUtils.isEmpty(emailText) || !AgreementUtils.isEmail(emailText)) {
                    nextButton.setEnabled(false);
                    nextButton.setDisabledBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
                    nextButton.setDisabledBorderColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
                } else {
                    nextButton.setEnabled(true);
                    nextButton.setBorderColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_main_visual_color_normal)));
                    nextButton.setBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_main_visual_color_normal)));
                    nextButton.setPressedBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_main_visual_color_pressed)));
                }
            }
        });
    }

    private void sendVerifyCode() {
        // Loading is shown before the login check, so the early-return branch below has to hide it
        // itself.
        showLoading();
        Analytics.track(context, "g_email_bind_call_code");
        final String email = emailInput.getText().toString().trim();
        HashMap<String, Object> params = new HashMap<>();
        params.put(ParamKeys.EMAIL, email);
        params.put(ParamKeys.CLIENT_INFO, ClientInfo.get(context));
        final LoginResult2 loginResult = Global.getInstance().getLoginResult();
        // With no login result there is no access token to send, so the user is told to log in
        // first and all dialogs close without reporting a bind result.
        if (null == loginResult) {
            hideLoading();
            Logger.d(TAG, "bindEmail...loginResult...is..null");
            CommonUtils.showToast(context, TipMessage.LOGIN_FIRST.getMessage(context), Toast.LENGTH_SHORT);
            DialogManager.dismissAll(context);
            return;
        }
        params.put(ParamKeys.ACCESS_TOKEN, loginResult.getAccessToken());
        RequestUtils.request(context, ApiConfig.ApiEndpoint.EMAIL_VERIFY.getUrl(), params, new HttpCallback<ApiResponse>(ApiResponse.class) {
            @Override
            public void onFailure(int errCode, String err) {
                hideLoading();
                Analytics.track(context, "g_email_bind_code_failed", "msg", err, "code", errCode);
                Logger.d(TAG, "bindEmail...onFailure...statusCode:" + errCode + "..err:" + err);
                CommonUtils.showToast(context, "code:" + errCode + " msg:" + err, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(ApiResponse response, boolean isFromCache) {
                Logger.d(TAG, "bindEmail...onSuccess...result.code:" + response.getCode() + "..result.msg:" + response.getMsg());
                hideLoading();
                // A delivered response is not enough: only code 0 means the code was sent. Any
                // other code shows the server's code and message and leaves this dialog open for
                // another try.
                if (response.getCode() == 0) {
                    Analytics.track(context, "g_email_bind_code_succ");
                    // The checkbox state travels as "1" or "0" under AGREE, and the email travels
                    // under the literal key "email"; EmailVerifyDialog reads both keys back and
                    // sends them with the bind request.
                    DialogManager.show(context, EmailVerifyDialog.class
                            , DialogManager.newParams().with("key_overlay", true)
                            .with(ParamKeys.FORCE_BIND, forceBind)
                            .with(ParamKeys.AGREE, agreeCheckBox.isChecked() ? "1" : "0")
                            .with(ParamKeys.SOURCE, source)
                            .with("email", email));
                } else {
                    Analytics.track(context, "g_email_bind_code_failed", "msg", response.getMsg(), "code", response.getCode());
                    CommonUtils.showToast(context, "code:" + response.getCode() + " msg:" + response.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void cancelBind() {
        // A result of -1 reports a user cancel to Global, with an empty message.
        Global.getInstance().noticeBindEmailResult(-1, "");
        Logger.d(TAG, "email...bind..call...close");
        DialogManager.dismissAll(context);
    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        // Gives the root view the base class's width and height, centered inside the full-screen
        // window that setContentView sets up.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
        containerParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(containerParams);
    }

    @Override
    public void setContentView(View view) {
        // The window is forced to match its parent in both directions, so the centered root from
        // adjustLayout sits in the middle of the screen.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }
}
