/*
 * Shows a transparent dialog where the user links a Facebook or Google account after ticking the
 * agreement box, and passes the resulting token to BindPresenter. Both sign-in flows end in
 * bindThirdParty, with type 1 for Facebook or 2 for Google, which stores the type in pendingType
 * until the presenter answers through onBindResult or onBindError. On success the dialog returns
 * RESULT_OK, resumes a payment if it was started with pendingIntent 1, and starts the heartbeat
 * for login types 1 and 2. It then shows the floating or main SDK view. Clicks and bind outcomes
 * are logged through trackBindResult, whose eventId is either a view id or the type.
 */
package com.pelnemex.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.misaza.time.wallet.basiclib.app.TimeBaseActivity;
import com.misaza.time.wallet.heromvp.factory.RequiresPresenter;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.contract.BindContract;
import com.pelnemex.sdk.data.Consts;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.heartbeat.HeartbeatManager;
import com.pelnemex.sdk.mgr.SDKTool;
import com.pelnemex.sdk.presenter.BindPresenter;
import com.pelnemex.sdk.util.ToastUtil;
import com.pelnemex.sdk.util.ViewUtils;
import com.pelnemex.sdk.util.analytics.EventLogger;

import java.util.Arrays;

@RequiresPresenter(BindPresenter.class)
public class BindActivity extends TimeBaseActivity<BindPresenter> implements
        View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, BindContract.BindView {
    private GoogleApiClient googleApiClient;

    private CallbackManager callbackManager;

    /**
     * onConnected clears the default account and reconnects only on the first connection; later
     * connections only sign out.
     */
    private boolean firstConnect = true;

    /** 等待绑定结果的第三方类型，有效值1、2，无效值-1 */
    private int pendingType = -1;

    /**
     * The dialog is started for a result with Consts.RC_BIND. pendingIntent and the optional
     * extras bundle ride along so onBindResult can resume the interrupted action.
     */
    public static void start(Activity context, int pendingIntent, Bundle bundle) {
        Intent intent = new Intent(context, BindActivity.class);
        intent.putExtra("pendingIntent", pendingIntent);

        if (bundle != null)
            intent.putExtra("extras", bundle);
        context.startActivityForResult(intent, Consts.RC_BIND);
    }

    public static boolean hasPendingIntent(Intent intent) {
        return intent != null && intent.hasExtra("pendingIntent");
    }

    /**
     * Returns -1 when the extra is absent. The intent must be non-null, unlike in
     * hasPendingIntent.
     */
    public static int getPendingIntent(Intent intent) {
        return intent.getIntExtra("pendingIntent", -1);
    }

    public static Bundle getPendingExtras(Intent intent) {
        return intent.getBundleExtra("extras");
    }

    @Override
    protected void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getAttributes().format = PixelFormat.TRANSPARENT;
        setContentView(R.layout.activity_bind);

        callbackManager = CallbackManager.Factory.create();
        // The ID token requested with the configured Google key is what handleGoogleResult later
        // sends for binding.
        final GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestIdToken(SDKTool.getInstance().getMconfig().getmGooglePlayKey()).requestId().build();
        // This activity acts as both the connection callback and the failure listener.
        googleApiClient = new GoogleApiClient.Builder(this, this, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        findViewById(R.id.btn_facebook).setOnClickListener(this);
        findViewById(R.id.btn_google).setOnClickListener(this);
        findViewById(R.id.help_center).setOnClickListener(this);
        setFinishOnTouchOutside(true);
        EventLogger.getInstance().logEvent(this, "BindActivity", "time_bind");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void bindViews() {

    }

    @Override
    public void onAttachedToWindow() {
        ViewUtils.setupDialogWindow(this);
        findViewById(R.id.help_center).setVisibility(
                "".equals(GlobalData.getHelpCenterUrl()) ? View.GONE : View.VISIBLE);

        TextView agreementTextView = (TextView) findViewById(R.id.protocol_text);
        // Sign mode builds three links (user agreement, privacy policy and the extra agreement),
        // otherwise two; size must equal the number of @...* pairs in the text.
        if (ViewUtils.signMode) {
            setupAgreementText(getBindAgreementText(), agreementTextView, 3);
        } else {
            setupAgreementText(getLoginAgreementText(), agreementTextView, 2);
        }
    }

    /**
     * Each link label sits between '@' and '*'. The markers are stripped for display, and each
     * span shifts left by the markers before it: pair i starts at its '@' index minus 2i and ends,
     * exclusive, at its '*' index minus 2i+1. Example: "ab@cd*ef@gh*" gives pair 0 span 2..5-1=4
     * ("cd") and pair 1 span 8-2=6..11-3=8 ("gh") in "abcdefgh".
     */
    private void setupAgreementText(String text, TextView agreementTextView, int size) {
        String content = text.replace("@", "").replace("*", "");
        final SpannableString span = new SpannableString(content);
        int start = -1, end = -1;
        for (int i = 0; i < size; i++) {
            start = text.indexOf("@", start + 1);
            end = text.indexOf("*", end + 1);
            if (i == 0) {
                setClickSpan(span, start, end - 1, R.string.agreement_user_title, GlobalData.getUserAgreementUrl());
            }
            if (i == 1) {
                setClickSpan(span, start - 2, end - 3, R.string.agreement_privacy_title, GlobalData.getPrivacyPolicyUrl());
            }
            if (i == 2) {
                setClickSpan(span, start - 4, end - 5, R.string.login_agreement5, GlobalData.getExtraAgreementUrl());
            }
        }
        agreementTextView.setText(span);
        agreementTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Tapping the span opens ServiceTermActivity with the given title and URL. The drawn link
     * keeps the link colour but loses the underline.
     */
    private void setClickSpan(SpannableString span, int start, int end, final int titleId, final String url) {
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ServiceTermActivity.start(BindActivity.this, titleId, url);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /**
     * Builds "a1@a2*a3@a4*", so login_agreement2 and login_agreement4 become the two links.
     */
    String getLoginAgreementText() {
        return String.format("%s@%s*%s@%s*", getString(R.string.login_agreement1),
                getString(R.string.login_agreement2), getString(R.string.login_agreement3),
                getString(R.string.login_agreement4));
    }

    /**
     * The user agreement, privacy and extra links fall on login_agreement2, login_agreement4 and
     * login_agreement5, with the sign string and login_agreement3 as plain text before the second
     * and third links.
     */
    String getBindAgreementText() {
        return String.format("%s@%s*%s@%s*%s@%s*", getString(R.string.login_agreement1),
                getString(R.string.login_agreement2), getString(R.string.sign),
                getString(R.string.login_agreement4), getString(R.string.login_agreement3),
                getString(R.string.login_agreement5));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_facebook || v.getId() == R.id.btn_google) {
            // Until the agreement box is checked, the sign-in buttons only show a toast; the early
            // return also skips click tracking.
            if (!((CheckBox) findViewById(R.id.agree_protocol)).isChecked()) {
                ToastUtil.show(R.string.login_agreementTick, Toast.LENGTH_SHORT);
                return;
            }
        }
        if (v.getId() == R.id.btn_facebook) {
            loginWithFacebook();
        } else if (v.getId() == R.id.btn_google) {
            loginWithGoogle();
        } else if (v.getId() == R.id.help_center) {
            ServiceTermActivity.start(this, R.string.help_center, GlobalData.getHelpCenterUrl());
        }
        // Only the two sign-in button ids map to an event in trackBindResult.
        trackBindResult(v.getId(), true);
    }

    private void loginWithFacebook() {
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        if (LoginManager.getInstance() != null) {
            LoginManager.getInstance().logOut();
        }
        // The callback is registered after the login request starts. The result reaches it through
        // onActivityResult and callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleLoginResult(loginResult);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {
                        if (e instanceof FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                            }
                        }
                    }

                    public void handleLoginResult(LoginResult loginResult) {
                        // Type 1 marks a Facebook access token for the presenter.
                        bindThirdParty(1, loginResult.getAccessToken().getToken());
                    }
                });

    }

    private void loginWithGoogle() {
        // When the client is not connected, a tap only connects it, and onConnected signs out
        // without opening the sign-in screen, so a further tap is needed.
        if (this.googleApiClient.isConnected()){
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(this.googleApiClient);
            this.startActivityForResult(signInIntent, 9001);
        } else {
            googleApiClient.connect();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9001 is the request code loginWithGoogle uses. Results with code 64206 go to
        // callbackManager, which runs the callback registered in loginWithFacebook.
        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleResult(result);
        }else if (requestCode == 64206) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleGoogleResult(GoogleSignInResult result) {
        // A failed or cancelled Google sign-in is dropped without a message.
        if (result.isSuccess()) {
            // Type 2 sends the Google ID token; afterwards the account is cleared and signed out
            // of the client.
            bindThirdParty(2, result.getSignInAccount().getIdToken());
            if (googleApiClient.isConnected()) {
                googleApiClient.clearDefaultAccountAndReconnect();
                Auth.GoogleSignInApi.signOut(googleApiClient);
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (googleApiClient.isConnected()) {
            if (firstConnect) {
                firstConnect = false;
                googleApiClient.clearDefaultAccountAndReconnect();
            }
            Auth.GoogleSignInApi.signOut(googleApiClient);
        } else {
            googleApiClient.connect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    private void bindThirdParty(int type, String token) {
        // pendingType is recorded so onBindResult can log success or failure under the right
        // provider.
        showLoadingDialog(getApplicationContext(), R.string.login_binding);
        getPresenter().bind(type, token);
        pendingType = type;
    }

    @Override
    public void onBindResult(boolean result) {
        // A false result is only logged.
        trackBindResult(pendingType, result);
        if (result) {
            boolean needShowGuide = false;
            // pendingIntent 1 means a payment was interrupted. Its saved extras are replayed
            // through SDKTool.pay, and the floating view is shown instead of the main one.
            if (hasPendingIntent(getIntent()) && getPendingIntent(getIntent()) == 1){
                SDKTool.getInstance().pay(getPendingExtras(getIntent()));
                needShowGuide = true;
            }

            setResult(RESULT_OK);
            finish();
            if (GlobalData.getLoginType() == 1 || GlobalData.getLoginType() == 2) {
                HeartbeatManager.getInstance().start();
            }
            if (needShowGuide) {
                SDKTool.getInstance().showFloat();
            } else {
                SDKTool.getInstance().showMain();
            }
            if (SDKTool.getInstance().getmGameCallBack() != null) {
                // Callback code 8 reports which view was shown, as "showFloat" or "showMain".
                SDKTool.getInstance().getmGameCallBack().callBack(8, needShowGuide ? "showFloat" : "showMain");
            }
        }
    }

    @Override
    public void onBindError(String errorMsg) {
        dismissLoadingDialog();
        // A null message only hides the loading dialog.
        if (errorMsg != null) {
            ToastUtil.show(errorMsg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so the exit runs no animation.
        overridePendingTransition(0, 0);
    }

    /**
     * 绑定弹窗的页面交互打点
     *
     * @param eventId 点击的控件id，或绑定的第三方类型
     * @param result  事件是否成功，点击事件直接给true
     */
    protected void trackBindResult(int eventId, boolean result) {
        String event = null;
        // Click ids are checked first, and types 1 and 2 then overwrite the result. Any other
        // value leaves event null, so nothing is logged.
        if (eventId == R.id.btn_facebook) {
            event = "time_login_facebook";
        } else if (eventId == R.id.btn_google) {
            event = "time_login_google";
        }

        if (eventId == 1) {
            event = result ? "time_bind_facebook_success" : "time_bind_facebook_failure";
        } else if (eventId == 2) {
            event = result ? "time_bind_google_success" : "time_bind_google_failure";
        }

        if (event != null) {
            EventLogger.getInstance().logEvent(this, "BindActivity", event);
        }
    }
}
