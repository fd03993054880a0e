/*
 * Lets the player sign in with a suid and password or through Google, Facebook, Twitter or LINE.
 * The confirm button checks both fields, calls SDKManager.startLoginWithSuid and turns the
 * result's "state" extra into a toast. Third-party buttons go through startLogin, which also
 * remembers the channel on success. Both paths hand the result Intent, even a null one, to
 * Global.noticeSuidPasswordResult and then dismiss the dialog. loginPending, dismissTask and
 * onResume together hide the loading overlay one second after a resume if no login callback has
 * arrived.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.SDKManager;
import com.ralsatec.global.message.TipMessage;
import com.ralsatec.global.config.ParamKeys;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

/**
 * suid+password登录和绑定界面
 */
public class SuidPsdLogin extends BaseDialog implements OnLoginListener {

    private LinearLayout backButton;
    private LinearLayout closeButton;
    private EditText idInput, passwordInput;
    private TextView googleBindView, facebookBindView, twitterBindView,lineBindView;
    private FancyButton confirmButton;
    private LinearLayout suidLoginLayout;
    /**
     * Read from the "isLogin" argument; when true, initViews hides the llyt_suid_login section.
     */
    private boolean isLoginMode = false;
    /**
     * Kept separately from context because the SDKManager calls and the toasts in the result
     * callbacks take this Activity.
     */
    private Activity activity;


    public SuidPsdLogin(Activity activity) {
        super(activity);
        this.activity = activity;
    }


    private void startLogin(int loginChannel) {
        try {
            showLoading();
            // Set before the SDK call so that onResume can tell a third-party login is still
            // outstanding.
            loginPending = true;
            SDKManager.startLogin(activity, loginChannel, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    hideLoading();
                    // A null Intent or a missing "state" extra both count as -1, a failure, so the
                    // channel is not stored.
                    int code = -1;
                    if (data != null) {
                        code = data.getIntExtra("state", -1);
                    }
                    //缓存登录的渠道
                    if (code == 0) {
                        // Only a state of 0 stores the channel under LOGIN_CHANNEL; failures still
                        // notify Global and dismiss below.
                        ConfigUtil.writeConfig2SharedPreferences(context
                                , ParamKeys.LOGIN_CHANNEL,loginChannel);
                    }
                    Global.getInstance().noticeSuidPasswordResult(data);
                    dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setArgs(Map<String, Object> args) {
        super.setArgs(args);
        // Unboxing means the arguments must contain a Boolean under "isLogin" before this dialog
        // is shown.
        isLoginMode = (Boolean) getArg("isLogin");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_suid_psd_login;
    }

    @Override
    public void onBackPressed() {
        dismissDialog();
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backButton) {
            dismissDialog();
        } else if (v == closeButton) {
            // The close icon only hides the dialog, while the back icon and the back key dismiss
            // it.
            hideDialog();
        } else if (v == confirmButton) {
            String suid = idInput.getText().toString();
            if (TextUtils.isEmpty(suid)) {
                Toast.makeText(context, TipMessage.SUID_ENTER_ID.getText(context), Toast.LENGTH_LONG).show();
                return;
            }
            String password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(context, TipMessage.SUID_ENTER_PASSWORD.getText(context), Toast.LENGTH_LONG).show();
                return;
            }
            showLoading();
            SDKManager.startLoginWithSuid(activity, suid, password, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    try {
                        hideLoading();
                        // A null result shows the generic failure toast but is still passed to
                        // Global below.
                        if (data == null) {
                            Toast.makeText(activity, TipMessage.LOGIN_FAILED.getText(context), Toast.LENGTH_LONG).show();
                        } else {

                            int state = data.getIntExtra("state", -1);
                            // Example: state 0 shows the success toast, 3 shows nothing, -2 shows
                            // the "msg" extra, and any other value such as -1 shows the account or
                            // password error.
                            if (state == 0) {
                                Toast.makeText(activity, getString(ResUtils.id(context, R.string.hg_str_login_success)), Toast.LENGTH_LONG).show();
                            } else if (state == 3) {
                                //用户退出

                            } else if (state == -2) {
                                Toast.makeText(activity, data.getStringExtra("msg"), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(activity, TipMessage.LOGIN_PASSWORD_ACCOUNT_ERROR.getText(context), Toast.LENGTH_LONG).show();
                            }

                        }
                        // Runs for every outcome, including null and failures, so the dialog
                        // closes whether or not the login worked.
                        Global.getInstance().noticeSuidPasswordResult(data);
                        dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If an exception is thrown before the notice and dismissal, neither runs,
                        // and the form stays open with loading hidden.
                        hideLoading();
                    }
                }
            });

        } else if (v == googleBindView) {
            startLogin(ThirdChannel.GOOGLE.getValueInt());
        } else if (v == facebookBindView) {
            startLogin(ThirdChannel.FB.getValueInt());
        } else if (v == twitterBindView) {
            startLogin(ThirdChannel.TWITTER.getValueInt());
        }else if(v==lineBindView){
            startLogin(ThirdChannel.LINE.getValueInt());

        }

    }


    /**
     * Hides loading after the one-second delay scheduled in onResume; each login callback removes
     * it so a real result is not followed by a stray hide.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            hideLoading();
        }
    };
    private boolean loginPending = false;

    @Override
    public void onLoginSucceed(ThirdChannel thirdChannel, LoginResult loginResult) {
        // Unlike cancel and failure, success does not hide loading here; hiding happens in the
        // startLogin result callback.
        loginPending = false;
        handler.removeCallbacks(dismissTask);
    }

    @Override
    public void onLoginCancel(ThirdChannel thirdChannel) {
        loginPending = false;
        handler.removeCallbacks(dismissTask);
        hideLoading();
        showToast(getString(R.string.hg_str_login_cancle));
    }

    @Override
    public void onLoginFailed(ThirdChannel thirdChannel, String error) {
        loginPending = false;
        handler.removeCallbacks(dismissTask);
        hideLoading();
        showToast(error);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag before posting means a later resume does not schedule another hide.
        if (loginPending) {//待登录表示还未登录，延迟关闭加载框
            loginPending = false;
            handler.postDelayed(dismissTask, 1000);
        }
    }


    @Override
    protected void initViews() {
        backButton = findView(R.id.img_back);
        closeButton = findView(R.id.img_close);
        idInput = findViewById(R.id.et_id);
        passwordInput = findViewById(R.id.et_psd);
        //密码输入框使用默认字体
        Typeface typeface = Typeface.DEFAULT;
        passwordInput.setTypeface(typeface);
        googleBindView = findViewById(R.id.txt_suid_bind_google);
        // Each third-party entry needs both the global display switch and channel support;
        // otherwise it is removed from the layout and gets no click listener.
        if (Global.getInstance().isShowGp() && ThirdChannel.GOOGLE.isSupport()) {
            googleBindView.setOnClickListener(this);
        } else {
            googleBindView.setVisibility(View.GONE);
        }
        suidLoginLayout =findView(R.id.llyt_suid_login);
        if (isLoginMode) {
            suidLoginLayout.setVisibility(View.GONE);
        }
        facebookBindView = findViewById(R.id.txt_suid_bind_facebook);
        if (Global.getInstance().isShowFb() && ThirdChannel.FB.isSupport()) {
            facebookBindView.setOnClickListener(this);
        } else {
            facebookBindView.setVisibility(View.GONE);
        }
        twitterBindView = findViewById(R.id.txt_suid_bind_twitter);
        if (Global.getInstance().isShowTwitter() && ThirdChannel.TWITTER.isSupport()) {
            twitterBindView.setOnClickListener(this);
        } else {
            twitterBindView.setVisibility(View.GONE);
        }
        lineBindView = findViewById(R.id.txt_suid_bind_line);
        if (Global.getInstance().isShowLine() && ThirdChannel.LINE.isSupport()) {
            lineBindView.setOnClickListener(this);
        } else {
            lineBindView.setVisibility(View.GONE);
        }

        confirmButton = findViewById(R.id.btn_confirm);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        ImageView image= findViewById(R.id.img_logo);
        CommonUtils.setImageLogo(context, image);
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        // Taller than the shared size: a base height of 500 px gives 600, and 333 gives 399 after
        // the int cast drops the fraction of 399.6.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getDialogWidth(), (int) (getDialogHeight() * 1.2));
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }
}
