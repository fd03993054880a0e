/*
 * Keeps the SDK's shared state: the host activity, the game's callback, the config, the attached
 * floating button and login panel, and the current purchase presenter. init must run first,
 * because the remote config, purchases and intent forwarding use the activity it stores. Network
 * answers are written into GlobalData and ViewUtils. Logins and binds call saveUserToken before
 * going on, and logout and removeViewsFromActivity tear the local state down.
 */
package com.pelnemex.sdk.mgr;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.misaza.time.wallet.basiclib.preference.PreferenceBase;
import com.pelnemex.sdk.activity.BindActivity;
import com.pelnemex.sdk.activity.FloatView;
import com.pelnemex.sdk.activity.LoginPanel;
import com.pelnemex.sdk.app.AppContext;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.heartbeat.HeartbeatManager;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.ContractUrlRequest;
import com.pelnemex.sdk.http.request.GetGameConfigRequest;
import com.pelnemex.sdk.http.request.SaveUserTokenRequest;
import com.pelnemex.sdk.http.response.ContractUrlResponse;
import com.pelnemex.sdk.http.response.GameConfigResponse;
import com.pelnemex.sdk.presenter.GooglePayPresenter;
import com.pelnemex.sdk.util.ViewUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The SDK's entry point. The host activity calls init with the game's callback; the SDK's views
 * (floating button, login panel) attach themselves here so that the SDK can show, refresh and
 * remove them.
 */
public class SDKTool {
    /**
     * Built eagerly, so getInstance never returns null and every caller shares the same config and
     * views.
     */
    private static final SDKTool instance = new SDKTool();
    /**
     * Final: callers change the config through its setters and never replace the object.
     */
    private final SDKConfig mconfig = new SDKConfig();
    private Activity mActivity;
    private GameCallBack mGameCallBack;
    private FloatView floatView;
    private LoginPanel loginPanel;
    private GooglePayPresenter payPresenter;

    public static SDKTool getInstance() {
        return instance;
    }

    public SDKConfig getMconfig() {
        return mconfig;
    }

    /**
     * Stores the activity and the callback, then initialises the shared context, the preferences
     * and the data manager's saved state from that activity. Calling it again replaces the stored
     * activity.
     */
    public void init(Activity activity, GameCallBack callBack) {
        mActivity = activity;
        mGameCallBack = callBack;
        AppContext.init(activity);
        PreferenceBase.init(activity);
        DataManager.getInstance().load(activity);
    }

    public GameCallBack getmGameCallBack() {
        return mGameCallBack;
    }

    /**
     * Asks for the game config (help page, sign-in fail mode, sign mode, cdn paths) and the
     * agreement pages.
     */
    public void obtainRemoteConfig() {
        // Stays empty when the package lookup fails, so the config request still goes out,
        // carrying an empty version.
        String version = "";
        try {
            version = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The two requests are queued independently: either can answer first, and one failing does
        // not stop the other.
        HttpHelper.getInstance().newCall(new GetGameConfigRequest(version))
                .enqueue(new JsonCallback<GameConfigResponse>(GameConfigResponse.class) {
                    @Override
                    public void onSuccess(GameConfigResponse response, Response raw, Call call) {
                        // Only a successful answer that carries data overwrites the globals;
                        // otherwise the earlier config stays as it was.
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            GameConfigResponse.Config c = response.getData();
                            GlobalData.setConfig(c.getHelpCenterUrl(), c.getLoginFailMode(), c.getCdnPaths());
                            ViewUtils.signMode = c.isSignMode();
                        }
                    }

                    @Override
                    public void onFailure(Exception e, Call call) {
                        Log.e("SDKTool", "game config: " + e);
                    }
                });
        HttpHelper.getInstance().newCall(new ContractUrlRequest())
                .enqueue(new JsonCallback<ContractUrlResponse>(ContractUrlResponse.class) {
                    @Override
                    public void onSuccess(ContractUrlResponse response, Response raw, Call call) {
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            ContractUrlResponse.Contract c = response.getData();
                            GlobalData.setContractUrls(c.getUserAgreementUrl(), c.getPrivacyPolicyUrl(),
                                    c.getSignAgreementUrl());
                        }
                    }

                    @Override
                    public void onFailure(Exception e, Call call) {
                        Log.e("SDKTool", "contract url: " + e);
                    }
                });
    }

    /**
     * Registers a new session key for the logged-in token (/saveUserToken); the sealed requests
     * need it. then runs when the server has answered.
     */
    public void saveUserToken(final Runnable then) {
        // then runs from both onSuccess and onFailure, whatever the answer's code, so the caller's
        // flow goes on either way.
        HttpHelper.getInstance().newCall(new SaveUserTokenRequest())
                .enqueue(new JsonCallback<TimeBasicResponse>(TimeBasicResponse.class) {
                    @Override
                    public void onSuccess(TimeBasicResponse response, Response raw, Call call) {
                        then.run();
                    }

                    @Override
                    public void onFailure(Exception e, Call call) {
                        then.run();
                    }
                });
    }

    /**
     * A purchase (extras itemId, itemName, roleId, amount, orderId, roleName, gameName, serverId).
     * A tourist binds an account first; BindActivity runs the purchase once bound.
     */
    public void pay(Bundle extras) {
        // Type 3 takes the bind path, and the extras travel to BindActivity unchanged.
        if (GlobalData.getLoginType() == 3) {
            BindActivity.start(mActivity, 1, extras);
        } else if (GlobalData.isLoggedIn()) {
            // The previous presenter is destroyed before a new one replaces it, so only the latest
            // purchase receives onPayResult.
            if (payPresenter != null) {
                payPresenter.destroyInstance();
            }
            payPresenter = new GooglePayPresenter(mActivity);
            // Any key missing from extras reaches the presenter as null.
            payPresenter.googlePaySubmit(extras.getString("itemId"), extras.getString("itemName"),
                    extras.getString("roleId"), extras.getString("amount"), extras.getString("orderId"),
                    extras.getString("roleName"), extras.getString("gameName"), extras.getString("serverId"));
        }
    }

    /**
     * The host's onActivityResult for request code 10003: the store's answer to a purchase.
     */
    public void onPayResult(Intent data) {
        // Without a purchase started through pay, the result is dropped.
        if (payPresenter != null) {
            payPresenter.onActivityResult(data);
        }
    }

    /**
     * Hands the intent to the host activity, brought to the front.
     */
    public void onNewIntent(Intent intent) {
        if (mActivity != null) {
            // Copies the intent and retargets it at the host activity's own class; SINGLE_TOP
            // together with REORDER_TO_FRONT brings an existing instance forward instead of
            // stacking a new one.
            mActivity.startActivity(new Intent(intent).setClass(mActivity, mActivity.getClass())
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }

    /**
     * A later attach replaces the stored reference but does not remove the earlier view from the
     * screen.
     */
    public void attach(FloatView view) {
        floatView = view;
    }

    public void attach(LoginPanel panel) {
        loginPanel = panel;
    }

    /**
     * Refreshes before showing, so the button does not appear with stale content; does nothing
     * until a FloatView has attached.
     */
    public void showFloat() {
        if (floatView != null) {
            floatView.refresh();
            floatView.setVisibility(View.VISIBLE);
        }
    }

    public void showMain() {
        if (loginPanel != null) {
            loginPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The activity page changed: the floating button shows it.
     */
    public void scheduleActivityChange() {
        if (floatView != null) {
            // Posted to the main thread handler so the view is touched on that thread. The null
            // check is repeated inside because removeViewsFromActivity may clear the field before
            // the post runs.
            HttpHelper.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (floatView != null) {
                        floatView.refresh();
                    }
                }
            });
        }
    }

    /**
     * Detaches each attached view from its parent ViewGroup, skipping views that are absent or
     * have no ViewGroup parent. It then drops both references, so show, refresh and schedule calls
     * do nothing until views attach again.
     */
    public void removeViewsFromActivity() {
        for (View v : new View[]{floatView == null ? null : floatView.getView(),
                loginPanel == null ? null : loginPanel.getView()}) {
            if (v != null && v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
        floatView = null;
        loginPanel = null;
    }

    /**
     * Ends the session on this side: heartbeat, user record, saved login and wallet data.
     *
     * @param code why (1: the user switched account)
     */
    public void logout(int code) {
        // Clears local state only and sends no request, unlike LogoutModel; it also resets the
        // cache with the app context. The code is only logged, and the game callback is not
        // called.
        Log.i("SDKTool", "logout " + code);
        HeartbeatManager.getInstance().stop();
        GlobalData.getInstance().clearSession();
        GlobalData.getInstance().getCache().reset(AppContext.getContext());
    }
}
