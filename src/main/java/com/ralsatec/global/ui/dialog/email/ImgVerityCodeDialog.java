/*
 * Shows an image code and asks the user to type it back before the caller continues. The initial
 * code comes from params; tapping the image fetches a new one from the server and replaces both
 * the shown code and the stored imageCode. The confirm button is enabled only at exactly four
 * typed characters. Confirming compares the trimmed entry with imageCode, passes it to the
 * listener on a match and then closes. Back closes without calling the listener.
 */
package com.ralsatec.global.ui.dialog.email;

import android.app.Activity;
import android.os.Handler;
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
import android.widget.Toast;

import com.ralsatec.global.R;
import com.ralsatec.global.config.ApiConfig;
import com.ralsatec.global.http.HttpCallback;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.ui.dialog.email.bean.ImageCodeResult;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.utils.AgreementUtils;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.RequestUtils;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片验证码弹框
 */
public class ImgVerityCodeDialog extends BaseDialog {

    /**
     * Prefix for the Logger.d calls in this dialog.
     */
    private static final String TAG = "hgsdk.email.img.verify";

    //返回按钮
    protected LinearLayout backLayout;

    /**
     * Same pattern as the email dialog's button: enabling sets the normal and pressed colours, and
     * disabling sets only the disabled colours.
     */
    private void updateConfirmState(boolean isEnable) {
        if (isEnable) {
            confirmButton.setEnabled(true);
            confirmButton.setBorderColor(activity.getResources().getColor(ResUtils.id(activity,
                    R.color.hg_sdk_main_visual_color_normal)));
            confirmButton.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity,
                    R.color.hg_sdk_main_visual_color_normal)));
            confirmButton.setPressedBackgroundColor(activity.getResources().getColor(ResUtils.id(activity,
                    R.color.hg_sdk_main_visual_color_pressed)));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setDisabledBackgroundColor(activity.getResources().getColor(ResUtils.id(activity,
                    R.color.hg_sdk_disable_visual_color)));
            confirmButton.setDisabledBorderColor(activity.getResources().getColor(ResUtils.id(activity,
                    R.color.hg_sdk_disable_visual_color)));

        }
    }

    /**
     * 请求图片验证码
     */
    private void requestImageCode() {
        // Refreshes the code. On success the new value overwrites imageCode, so later confirms
        // compare against the latest image and not the one from params.
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        RequestUtils.request(activity, ApiConfig.ApiEndpoint.EMAIL_SEND_IMAGE_VERIFY_CODE.getUrl(), params, new HttpCallback<ImageCodeResult>(ImageCodeResult.class) {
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
                            // The stored value and the displayed value are updated together, so
                            // what the user sees matches what onClick compares.
                            imageCode = result.getImageCode();
                            verificationCodeView.setCode(imageCode);
                        } else {
                            CommonUtils.showToast(activity, "code:" + result.getCode() + " msg:" + result.getMsg(),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                }
        );
    }

    @Override
    public void setParams(Map<String, Object> map) {
        super.setParams(map);
        // Both values are read here, before initView uses imageCode for its first display. A null
        // listener is handled in onClick.
        imageCode = (String) getParam("image_verify_code");
        resultListener = (IResultListener) getParam("listener");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_email_img_verify_code;
    }

    @Override
    public void onClick(View v) {
        // Only backLayout and confirmButton reach closeDialog at the end. Any other view returns
        // early.
        super.onClick(v);
        // Back only logs here, then falls through to closeDialog without calling the listener.
        if (v == backLayout) {
            Logger.d(TAG, "call...back");
        } else if (v == confirmButton) {
            String userInput = codeInput.getText().toString().trim();
            AgreementUtils.hideKeyboard(activity, codeInput.findFocus());
            // Exact, case-sensitive comparison of the trimmed entry. On a mismatch a toast is
            // shown and the dialog stays open. If imageCode is null, equals returns false, so
            // confirming always fails.
            if (!userInput.equals(imageCode)) {
                CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_email_imgcode_verify_error)), Toast.LENGTH_SHORT);
                return;
            }
            // With no listener, even a correct entry leaves the dialog open.
            if (resultListener == null) {
                return;
            }
            // Passes the checked entry to the caller; the email dialog uses it as the code for
            // requestEmailCode.
            resultListener.onRet(userInput);
        } else {
            return;
        }
        // Reached only after back, or after the listener has been notified of a match.
        closeDialog();
    }

    @Override
    protected void initView() {
        verificationCodeView = findView(R.id.email_img_verify_code);
        // When params carried no code, the view is left as it is until a refresh fills it.
        if (!TextUtils.isEmpty(imageCode)) {
            verificationCodeView.setCodeVisible(true);
            verificationCodeView.setCode(imageCode);
        }
        verificationCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //再请求个图片验证码 刷新
                requestImageCode();
            }
        });
        // 图片验证码输入框
        codeInput = findView(R.id.et_img_verCode);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // Counts raw characters, spaces included, while confirm compares the trimmed text.
                // For example, "ab1" disables the button, "ab12" enables it and "ab123" disables
                // it again.
                boolean isEnable = !TextUtils.isEmpty(value) && value.length() == 4;
                updateConfirmState(isEnable);
            }
        });
        // 确认
        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        // Starts disabled because the input is empty when the view is created.
        updateConfirmState(false);
        backLayout = findView(R.id.img_email_verify_back);
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        // The root is 100 narrower than the dialog width that the email dialog uses, and it is
        // centred.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getDialogWidth() - 100, getDialogHeight());
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void setContentView(View view) {
        // Fills the window so the narrower root can be centred inside it.
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams mParams = getWindow().getAttributes();
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(mParams);
    }

    //图片验证码视图
    private VerificationCodeView verificationCodeView;

    //图片验证码
    private String imageCode;
    private IResultListener resultListener;


    // 图片验证码输入框
    private EditText codeInput;
    // 确认按钮
    private FancyButton confirmButton;

    private Handler handler;

    public ImgVerityCodeDialog(Activity activity) {
        super(activity);
        // new Handler() binds to the constructing thread's Looper, so the dialog must be built on
        // a thread that has one, such as the main thread.
        handler = new Handler();
    }
}
