/*
 * Logs in quickly from a saved token and holds back the success callback until at least two
 * seconds have passed since the request was sent. The caller can cancel at any point. quickCall
 * holds the request in flight. mCancelled is shared by the reply handlers, cancelLogin and the
 * delayed runnable; once cancelLogin sets it, replies and any pending success are dropped. Success
 * fills the global user state and preferences as a normal login does, and failure clears the user
 * info before notifying listeners. getActivityUrl stores the activity and reports
 * onActivityUrlLoaded to the quick-login callbacks.
 */
package com.pelnemex.sdk.model;

import android.os.Handler;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.basiclib.preference.BasiclibPreference;
import com.misaza.time.wallet.heromvp.model.BaseModel;
import com.pelnemex.sdk.DeviceIdProvider;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.contract.LoginContract;
import com.pelnemex.sdk.contract.QuickLoginContract;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.heartbeat.HeartbeatManager;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.ActivityRequest;
import com.pelnemex.sdk.http.request.QuickLoginRequest;
import com.pelnemex.sdk.http.response.ActivityUrlResponse;
import com.pelnemex.sdk.http.response.LoginResponse;

import okhttp3.Call;
import okhttp3.Response;

public class QuickLoginModel extends BaseModel<QuickLoginContract.Model.Callback> implements QuickLoginContract.Model {

    /**
     * Set while a request is pending and reset to null by both reply paths, so cancelLogin only
     * cancels a call that is still live.
     */
    private Call quickCall;
    private boolean mCancelled;
    /**
     * The shortest time, from sending the request to the success callback, that listeners wait for
     * a quick login.
     */
    private static final long DELAY_TIME_MILLIS = 2000L;

    @Override
    public void login(String token, String secret, String gameId) {
        quickCall = HttpHelper.getInstance().newCall(new QuickLoginRequest(token, secret, gameId, DeviceIdProvider.getDeviceId()));
        quickCall.enqueue(new JsonCallback<LoginResponse>(LoginResponse.class) {
            @Override
            public void onSuccess(LoginResponse response, Response raw, Call call) {
                // The field is cleared before the cancel check, so it is reset even when the reply
                // is then dropped.
                quickCall = null;
                if (mCancelled) {
                    return;
                }
                // A null parsed reply produces no callback at all.
                if (response != null) {
                    if (response.isSuccess()) {
                        // The round trip comes from the request's sent and received timestamps;
                        // for example, sent at 1000 and received at 1600 gives 600 ms.
                        long costMills = raw.receivedResponseAtMillis() - raw.sentRequestAtMillis();
                        handleResponseSuccess(response, costMills);
                    } else {
                        handleResponseFail(response.getCode(), response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Exception e, Call call) {
                quickCall = null;
                if (mCancelled) {
                    return;
                }
                handleResponseFail(e);
            }
        });
        // A new login clears the flag, so an earlier cancel does not suppress this attempt's
        // results.
        mCancelled = false;
    }

    @Override
    public void cancelLogin() {
        // Ends the session an answer already set and saves the empty state, so a cancelled quick
        // login is not restored from preferences.
        GlobalData.getInstance().clearSession();
        GlobalData.getInstance().getUserInfo().clear();//清空用户信息
        BasiclibPreference.getInstance().saveLoginData(GlobalData.getInstance().getUserInfo());
        if (quickCall != null) {
            quickCall.cancel();
        }
        // The flag is checked by both reply handlers and by the delayed runnable, so a success
        // already scheduled is dropped as well.
        mCancelled = true;
    }

    private void handleResponseSuccess(LoginResponse response, long costMills) {
        if (response.getData() == null) {
            return;
        }
        String token = response.getData().getToken();
        final String userId = response.getData().getUserId();
        final String name = response.getData().getUserName();
        int loginType = response.getData().getLoginType();
        String authCode = response.getData().getAuthCode();
        GlobalData.getInstance().getUserInfo().setLoginType(loginType);
        GlobalData.getInstance().getUserInfo().setHasLogin(true);
        GlobalData.getInstance().getUserInfo().setUid(userId);
        GlobalData.getInstance().getUserInfo().setUsername(name);
        GlobalData.getInstance().getSession().saveUserId(userId);
        GlobalData.getInstance().getUserInfo().setUserToken(token);
        GlobalData.setHaveTradePwd(response.getData().getHaveTradePwd().equals("y")?true:false);
        BasiclibPreference.getInstance().saveLoginData(GlobalData.getInstance().getUserInfo());
        HeartbeatManager.getInstance().setHeartbeatInterval(response.getData().getHeartBeatInterval());
        GlobalData.setToken(token);
        GlobalData.setUserId(userId);
        GlobalData.setAuthCode(authCode);
        GlobalData.getInstance().setDeviceId(HeartbeatManager.getContext());
        GlobalData.setHaveEmail(response.getData().getHaveEmail().equals("y")?true:false);

        // The delay is whatever is left of two seconds. A 600 ms round trip makes listeners wait
        // 1400 ms; a 2500 ms one gives -500, and they are told at once.
        postSuccessCallback(token, userId, name, DELAY_TIME_MILLIS - costMills);
    }

    private void postSuccessCallback(final String token, final String userId, final String name, long delayMills) {
        // A zero or negative delay notifies listeners at once; the delayed runnable comes back in
        // with -1 to reach this branch.
        if (delayMills <= 0) {
            for(LoginContract.Model.Callback callback : getCallBacks()) {
                callback.onLoginSuccess(token, userId,name);
            }
            return;
        }
        // new Handler() binds to the current thread's Looper, so this branch must run on a thread
        // that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // a cancelLogin in the meantime drops the held success
                if (!mCancelled) {
                    postSuccessCallback(token, userId, name, -1);
                }
            }
        }, delayMills);
    }

    private void handleResponseFail(Exception e) {
        String message = e.getMessage() == null ? "" : e.getMessage();
        System.out.println("fail message=" + message);
        // As in the normal login, listeners get the localised no-network text with code 0, and the
        // exception message is only printed.
        handleResponseFail(0, HeartbeatManager.getContext().getString(R.string.no_network));
    }

    private void handleResponseFail(int code ,String message) {
        System.out.println(message);
        // The in-memory user is cleared before listeners run, so a failed quick login leaves no
        // partly filled user behind.
        GlobalData.getInstance().getUserInfo().clear();//清空用户信息
        for (LoginContract.Model.Callback callback : getCallBacks()) {
            callback.onLoginFail(code, message);
        }
    }

    @Override
    public void getActivityUrl() {
        ActivityRequest request = new ActivityRequest();
        Call call = HttpHelper.getInstance().newCall(request);
        call.enqueue(new JsonCallback<ActivityUrlResponse>(ActivityUrlResponse.class) {
            @Override
            public void onSuccess(ActivityUrlResponse response, Response raw, Call call) {
                // A missing or unsuccessful reply is dropped, and no listener is told.
                if (response == null || !response.isSuccess()) {
                    return;
                }
                GlobalData.setActivity(response.getData().getActivity(), response.getData().getActivityId());
                // Instead of scheduling the activity change here, this model tells its listeners
                // that the activity was loaded.
                handleGetActivityUrl();
            }

            @Override
            public void onFailure(Exception e, Call call) {
            }
        });
    }

    private void handleGetActivityUrl() {
        for (QuickLoginContract.Model.Callback callback : getCallBacks()) {
            callback.onActivityUrlLoaded();
        }
    }
}
