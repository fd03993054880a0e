/*
 * Runs the SDK's login screen, where the player signs in with Facebook, Google or as a tourist
 * after ticking the agreement box. Each button starts a provider flow. The result comes back
 * through onActivityResult, the Facebook callback or handleGoogleResult, and any token obtained
 * goes to requestLogin, which shows a loading dialog and hands it to the presenter. The presenter
 * answers through onLoginResult, which either reports code 0 to the game callback and finishes, or
 * shows the error. The loginType field, set on each tap, ties the later outcome to the right
 * analytics event, and a failed provider flow can offer a tourist retry through TipDialog.
 */
package com.pelnemex.sdk.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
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
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.misaza.time.wallet.basiclib.app.TimeBaseActivity;
import com.misaza.time.wallet.heromvp.factory.RequiresPresenter;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.contract.LoginContract;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.mgr.GameCallBack;
import com.pelnemex.sdk.mgr.SDKTool;
import com.pelnemex.sdk.presenter.LoginPresenter;
import com.pelnemex.sdk.util.ClickUtils;
import com.pelnemex.sdk.util.ToastUtil;
import com.pelnemex.sdk.util.ViewUtils;
import com.pelnemex.sdk.util.analytics.EventLogger;
import com.pelnemex.sdk.util.tracking.location.ActivityFinisher;
import com.pelnemex.sdk.widget.TipDialog;
import com.pelnemex.sdk.widget.dialog.AlertDialogBuilder;

import java.util.Arrays;

/**
 * getPresenter() supplies the LoginPresenter that requestLoginWithProduct calls, and its answers
 * arrive through onLoginResult and showSuspendDialog.
 */
@RequiresPresenter(LoginPresenter.class)
public class LoginActivity extends TimeBaseActivity<LoginPresenter> implements
        View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LoginContract.LoginView, TipDialog.TouristListener {

    /**
     * Created in onCreate before any login can start, so onActivityResult always has it to forward
     * Facebook results to, which fires the callback registered in loginWithFacebook.
     */
    private CallbackManager callbackManager;
    /**
     * Built in onCreate, connected in onStart and disconnected in onStop; Google sign-in is only
     * launched while it reports connected.
     */
    private GoogleApiClient googleApiClient;
    /**
     * When true, the next onConnected clears the default Google account before signing out.
     * handleGoogleResult sets it back to true when the client was disconnected and it could not do
     * the clearing itself.
     */
    private boolean needSignOutReset = true;

    /**
     * Request code for the Google sign-in intent, matched in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Holds 1 for Facebook, 2 for Google and 3 for tourist, the same codes passed to requestLogin.
     * It stays -1 until a login button is handled, and reportLoginEvent logs nothing for -1.
     */
    private volatile int loginType = -1;
    View rootView;

    /**
     * Left empty: the layout is inflated and bound in onCreate and onAttachedToWindow instead.
     */
    @Override
    protected void bindViews() {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent format lets what lies behind the window show through wherever the layout
        // draws nothing.
        getWindow().getAttributes().format = PixelFormat.TRANSPARENT;
        // The inflated root is kept so showLoginFailedDialog can hide the whole screen behind
        // TipDialog and onAlertRetry can show it again.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_login, null);
        setContentView(rootView);

        callbackManager = CallbackManager.Factory.create();

        // The ID token request uses the key from the SDK config, so that key must already be set
        // when this screen is created; handleGoogleResult later passes the resulting ID token to
        // requestLogin.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(SDKTool.getInstance().getMconfig().getmGooglePlayKey())
                .requestId()
                .build();
        // This activity serves as both the connection callback and the connection failure
        // listener.
        googleApiClient = new GoogleApiClient.Builder(this, this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        bindClickListeners();

    }

    private void bindClickListeners() {
        findViewById(R.id.btn_facebook).setOnClickListener(this);
        findViewById(R.id.btn_google).setOnClickListener(this);
        findViewById(R.id.tourist_login).setOnClickListener(this);
        findViewById(R.id.help_center).setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Scaling runs once the window exists. The help center entry is hidden when its URL is an
        // empty string.
        ViewUtils.adapt(this);

        findViewById(R.id.help_center).setVisibility("".equals(GlobalData.getHelpCenterUrl())?View.GONE:View.VISIBLE);

        TextView protocolView = (TextView) findViewById(R.id.protocol_text);
        // Sign mode uses the text with three marked links, otherwise the text with two.
        if(ViewUtils.signMode){
            setupProtocolText(buildAgreementTextWithSign(), protocolView, 3);
        }else{
            setupProtocolText(buildAgreementText(), protocolView, 2);
        }
    }

    /**
     * Builds the clickable agreement line. The '@' and '*' markers are stripped for display, and
     * clickableCount links are attached, each opening ServiceTermActivity with its own title and
     * URL. clickableCount must not exceed the '@'...'*' pairs in text, since indexOf then returns
     * -1, and only counts up to 3 get spans.
     */
    private void setupProtocolText(String text, TextView protocolView, int clickableCount) {
        String plainText = text.replace("@", "")
                .replace("*", "");
        SpannableString ss = new SpannableString(plainText);

        // indexes are taken from the marked text and shifted by the markers already removed before them
        int start = -1;
        int end = -1;
        // The k-th '@' (k from 0) has 2k markers before it and the k-th '*' has 2k+1, which gives
        // the offsets below. Example: "ab@cd*ef@gh*" shows as "abcdefgh"; link 0 has '@' at 2 and
        // '*' at 5, giving span 2 to 4, "cd"; link 1 has '@' at 8 and '*' at 11, giving span 6 to
        // 8, "gh".
        for (int i = 0; i < clickableCount; i++) {

            start = text.indexOf("@", start+1);
            end = text.indexOf("*", end+1);

            if(i==0)
                setAgreementSpan(ss, start, end-1, R.string.agreement_user_title, GlobalData.getUserAgreementUrl());
            if(i==1)
                setAgreementSpan(ss, start-2, end-3, R.string.agreement_privacy_title, GlobalData.getPrivacyPolicyUrl());
            if(i==2)
                setAgreementSpan(ss, start-4, end-5, R.string.login_agreement5, GlobalData.getExtraAgreementUrl());

        }

        protocolView.setText(ss);
        // A transparent highlight keeps a pressed link from drawing a colored background.
        protocolView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
    }

    /**
     * The span covers start up to, but not including, end. It takes the paint's link color with no
     * underline and opens ServiceTermActivity with the given title resource and URL.
     */
    private void setAgreementSpan(SpannableString ss, int start, int end, int titleRes, String url) {
        ss.setSpan(new ClickableSpan() {
                       @Override
                       public void onClick(View widget) {
                           ServiceTermActivity.start(LoginActivity.this, titleRes, url);
                       }

                       @Override
                       public void updateDrawState(TextPaint ds) {
                           ds.setColor(ds.linkColor);
                           ds.setUnderlineText(false);
                       }
                   },
                start,
                end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /**
     * Two marked links, the second and fourth strings, matching clickableCount 2 in
     * setupProtocolText.
     */
    String buildAgreementText(){
        return String.format("%s@%s*%s@%s*", getString(R.string.login_agreement1),
                getString(R.string.login_agreement2),
                getString(R.string.login_agreement3), getString(R.string.login_agreement4));
    }

    /**
     * Three marked links: login_agreement2, login_agreement4 and login_agreement5.
     * setupProtocolText maps them in that order to the user, privacy and extra agreement URLs.
     */
    String buildAgreementTextWithSign(){
        return String.format("%s@%s*%s@%s*%s@%s*", getString(R.string.login_agreement1),
                getString(R.string.login_agreement2), getString(R.string.sign),
                getString(R.string.login_agreement4), getString(R.string.login_agreement3),
                getString(R.string.login_agreement5));
    }

    @Override
    public void onBack() {
        GameCallBack callBack = SDKTool.getInstance().getmGameCallBack();
        if (null != callBack) {
            callBack.callBack(4, null);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the three login buttons are gated on the agreement checkbox; the help center opens
        // without it.
        if (view.getId() == R.id.btn_facebook || view.getId() == R.id.btn_google || view.getId() == R.id.tourist_login) {

            if (!((CheckBox) findViewById(R.id.agree_protocol)).isChecked()) {

                if(ViewUtils.signMode) {
                    ToastUtil.show(R.string.login_agreementTick2, Toast.LENGTH_SHORT);
                }else{
                    ToastUtil.show(R.string.login_agreementTick, Toast.LENGTH_SHORT);
                }

                return;
            }
        }
        // A fast repeat tap on a provider button returns before anything is started or reported.
        // loginType is assigned right after the flow starts; provider results arrive later through
        // callbacks, so the field is set by the time they are handled.
        if (view.getId() == R.id.btn_facebook) {
            if (ClickUtils.isFastClick()) return;
            loginWithFacebook();
            loginType = 1;
        } else if (view.getId() == R.id.btn_google) {
            if (ClickUtils.isFastClick()) return;
            loginWithGoogle();
            loginType = 2;
        } else if (view.getId() == R.id.tourist_login) {
            requestLogin(3, "");//游客登陆
            loginType = 3;
        } else if (view.getId() == R.id.help_center) {
            ServiceTermActivity.start(this, R.string.help_center, GlobalData.getHelpCenterUrl());
        }

        // Logs the tap event. reportLoginEvent maps these view ids to the plain button events,
        // kept apart from the 1/2/3 outcome codes.
        reportLoginEvent(view.getId(), true);
    }

    /**
     * Logging out first drops any existing Facebook session before a new login starts. A fresh
     * callback is registered on the shared callbackManager on each tap, and results reach it
     * through onActivityResult.
     */
    private void loginWithFacebook() {
        if (LoginManager.getInstance() != null) {
            LoginManager.getInstance().logOut();
        }
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        trackEvent("time_login_facebook_tuneUp");
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object object) {
                handleLoginResult((LoginResult) object);
            }

            public void handleLoginResult(LoginResult loginResult) {
                // The Facebook access token is sent as login type 1.
                requestLogin(1, loginResult.getAccessToken().getToken());
                trackEvent("time_login_facebook_tuneUp_success");

            }

            @Override
            public void onCancel() {
                trackEvent("time_login_facebook_tuneUp_cancel");
                showLoginFailedDialog();
            }

            @Override
            public void onError(FacebookException exception) {
                // On an authorization error, any current access token is cleared so that a retry
                // starts logged out.
                if (exception instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
                trackEvent("time_login_facebook_tuneUp_onError");
                showLoginFailedDialog();

            }
        });
    }


    /**
     * If the client is not yet connected, this tap only starts connecting. The sign-in intent is
     * launched on a later tap once connected, because onConnected does not launch it.
     */
    private void loginWithGoogle() {
        if (googleApiClient.isConnected()) {
            trackEvent("time_login_google_tuneUp");
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } else {
            googleApiClient.connect();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // A null result counts as a failure and may offer the tourist retry.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null) {
                handleGoogleResult(result);
                if (result.isSuccess()) {
                    trackEvent("time_login_google_tuneUp_success");
                }
            } else {
                trackEvent("time_login_google_tuneUp_fail_1");
                showLoginFailedDialog();
            }
        } else if (requestCode == 64206) {
            // Facebook login request code
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * On success the Google ID token is sent as login type 2, then the default account is cleared
     * and signed out. If the client is disconnected, needSignOutReset leaves that clearing to
     * onConnected on the next connect.
     */
    private void handleGoogleResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            requestLogin(2, acct.getIdToken());
            if (googleApiClient != null && googleApiClient.isConnected()) {
                googleApiClient.clearDefaultAccountAndReconnect();
                Auth.GoogleSignInApi.signOut(googleApiClient);
            } else {
                if (!this.needSignOutReset) {
                    this.needSignOutReset = true;
                }
            }

        } else {
            trackEvent("time_login_google_tuneUp_fail_2");
            showLoginFailedDialog();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (googleApiClient.isConnected()) {
            // The flag is cleared before clearDefaultAccountAndReconnect, so a later onConnected
            // after the reconnect only signs out instead of clearing again. Every connection ends
            // in a sign-out.
            if (this.needSignOutReset) {
                needSignOutReset = false;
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
    public void onStart() {
        super.onStart();
        // Connecting here lets a Google tap after onStart launch sign-in at once; onStop
        // disconnects.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
        // Fine location is requested with code 1 when it is not yet granted, and the answer
        // arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // An ActivityFinisher task runs with this activity once per granted entry; only
                // one permission is requested, so it runs at most once.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        new ActivityFinisher().execute(this);
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Type 1 carries a Facebook token, 2 a Google ID token, and 3 is tourist with an empty token.
     */
    private void requestLogin(int loginType, String token) {
        String productId = SDKTool.getInstance().getMconfig().getmProductId();
        requestLoginWithProduct(loginType, token, productId);
    }

    private void requestLoginWithProduct(int loginType, String token, String productId) {
        // The loading dialog stays up until onLoginResult or showSuspendDialog dismisses it.
        showLoadingDialog(getApplicationContext(), R.string.login_loading);
        getPresenter().login(loginType, token);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Hands the game code 0 with the stored login result, logs the outcome event for loginType,
     * then closes the screen.
     */
    private void finishWithSuccess() {
        GameCallBack callback = SDKTool.getInstance().getmGameCallBack();
        if (null != callback) {
            callback.callBack(0, GlobalData.getLoginResult());
        }
        reportLoginEvent(loginType, true);
        finish();
    }

    @Override
    public void onLoginResult(String err) {
        dismissLoadingDialog();
        // A null error means success; otherwise the error text is shown and the screen stays open
        // for another attempt.
        if (err != null) {
            ToastUtil.show(err, Toast.LENGTH_SHORT);
            reportLoginEvent(loginType, false);
        } else {
            finishWithSuccess();
        }
    }

    @Override
    public void showSuspendDialog(String message) {
        // The button only dismisses the dialog, so the login screen stays open.
        dismissLoadingDialog();
        new AlertDialogBuilder(this)
                .setTitle(R.string.suspend_title)
                .setMessage(message)
                .setPositiveText(R.string.suspend_switchAccount)
                .setWidth(460)
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Accepts either a view id or a login code. View ids give the tap events, codes 1 and 2 give
     * success or failure events, and code 3 gives the tourist event. -1 or any other id logs
     * nothing.
     */
    protected void reportLoginEvent(int loginType, boolean success) {
        String event = null;
        if (loginType == R.id.btn_facebook) {
            event = "time_login_facebook";
        } else if (loginType == R.id.btn_google) {
            event = "time_login_google";
        } else if (loginType == R.id.tourist_login) {
            event = "time_login_tourist";
        }

        if (loginType == 1) {
            if (success) {
                event = "time_login_facebook_success";
            } else {
                event = "time_login_facebook_failure";
            }
        } else if (loginType == 2) {
            if (success) {
                event = "time_login_google_success";
            } else {
                event = "time_login_google_failure";
            }
        } else if (loginType == 3) {
            event = "time_login_tourist_success";    //游客登录仅记录成功事件
        }

        if (event != null) {
            trackEvent(event);
        }
    }

    /**
     * All events go to EventLogger under the "LoginActivity" tag.
     */
    protected void trackEvent(String event) {
        EventLogger.getInstance().logEvent(this, "LoginActivity", event);
    }

    @Override
    public void finish() {
        // Passing 0, 0 removes the transition animation when this screen closes.
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * auth failed face up dialog
     */
    private void showLoginFailedDialog() {

        // Only login fail mode 1 shows anything: the screen is hidden and TipDialog is offered
        // with this activity as its TouristListener. Any other mode leaves the screen as it is and
        // shows no message.
        if (GlobalData.getLoginFailMode() == 1) {
            rootView.setVisibility(View.INVISIBLE);
            TipDialog tipDialog = new TipDialog(this, R.style.AlertDialog);
            tipDialog.setTouristListener(this);
            tipDialog.show();
        }
    }


    @Override
    public void onAlertRetry() {
        // Brings the screen back and logs in as a tourist, which is the retry TipDialog offers.
        rootView.setVisibility(View.VISIBLE);
        requestLogin(3, "");
        loginType = 3;
    }
}
