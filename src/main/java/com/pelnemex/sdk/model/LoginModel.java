/*
 * Logs a user in through the server and stores the returned account in the global user state,
 * preferences and heartbeat settings. It then tells each registered login callback and records an
 * analytics event chosen from the login type and the first-login flag. login() enqueues the
 * request with this device's id and sends the reply to handleResponseSuccess or
 * handleResponseFail. A transport error reaches listeners with code 0 and the localised no-network
 * text, not the exception message. Every failure clears the in-memory user info before listeners
 * run. getActivityUrl separately refreshes the stored activity and schedules its change, and it
 * ignores errors.
 */
package com.pelnemex.sdk.model;

import android.text.TextUtils;
import android.util.Log;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.basiclib.preference.BasiclibPreference;
import com.misaza.time.wallet.heromvp.model.BaseModel;
import com.pelnemex.sdk.DeviceIdProvider;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.contract.LoginContract;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.heartbeat.HeartbeatManager;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.bean.LoginData;
import com.pelnemex.sdk.http.request.ActivityRequest;
import com.pelnemex.sdk.http.request.LoginRequest;
import com.pelnemex.sdk.http.response.ActivityUrlResponse;
import com.pelnemex.sdk.http.response.LoginResponse;
import com.pelnemex.sdk.mgr.SDKTool;
import com.pelnemex.sdk.util.analytics.EventLogger;

import okhttp3.Call;
import okhttp3.Response;

public class LoginModel extends BaseModel<LoginContract.Model.Callback> implements LoginContract.Model {

    @Override
    public void login(final int loginType, final String thirdToken, final String gameId,final String secret) {
        LoginRequest request = new LoginRequest(loginType, thirdToken, gameId, secret, DeviceIdProvider.getDeviceId());
        Call call = HttpHelper.getInstance().newCall(request);
        call.enqueue(new JsonCallback<LoginResponse>(LoginResponse.class) {
            @Override
            public void onSuccess(LoginResponse response, Response raw, Call call) {
                // The reply's own success flag decides the branch; a failed reply keeps the
                // server's code and message.
                if (response.isSuccess()) {
                    handleResponseSuccess(response);
                } else {
                    handleResponseFail(response.getCode(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e, Call call) {
                handleResponseFail(e);
            }
        });
    }
    @Override
    public void getActivityUrl() {
        ActivityRequest request = new ActivityRequest();
        Call call = HttpHelper.getInstance().newCall(request);
        call.enqueue(new JsonCallback<ActivityUrlResponse>(ActivityUrlResponse.class) {
            @Override
            public void onSuccess(ActivityUrlResponse response, Response raw, Call call) {
                if (response == null || !response.isSuccess()) {
                    return;
                }
                GlobalData.setActivity(response.getData().getActivity(), response.getData().getActivityId());
                SDKTool.getInstance().scheduleActivityChange();
            }

            @Override
            public void onFailure(Exception e, Call call) {

            }
        });
    }

    private void handleResponseSuccess(LoginResponse response) {
        // Without data nothing is stored and no listener or event is triggered.
        if (response.getData() == null) {
            return;
        }
        String token = response.getData().getToken();
        String userId = response.getData().getUserId();
        String userName = response.getData().getUserName();
        int loginType = response.getData().getLoginType();
        String authCode = response.getData().getAuthCode();
        // This only writes a trace to the log at error level; login state is not affected.
        Log.e("*******go","isLogin\tloginType=" + loginType);

        HeartbeatManager.getInstance().setHeartbeatInterval(response.getData().getHeartBeatInterval());
        GlobalData.getInstance().getUserInfo().setHasLogin(true);
        GlobalData.getInstance().getUserInfo().setUid(userId);
        GlobalData.getInstance().getSession().saveUserId(userId);
        GlobalData.getInstance().getUserInfo().setUsername(userName);
        GlobalData.getInstance().getUserInfo().setUserToken(token);
        GlobalData.getInstance().getUserInfo().setLoginType(loginType);
        GlobalData.setHaveTradePwd(response.getData().getHaveTradePwd().equals("y")?true:false);
        // The save comes after all the user-info setters above, so the persisted copy is complete.
        BasiclibPreference.getInstance().saveLoginData(GlobalData.getInstance().getUserInfo());
        GlobalData.setToken(token);
        GlobalData.setUserId(userId);
        GlobalData.setAuthCode(authCode);
        GlobalData.getInstance().setDeviceId(HeartbeatManager.getContext());
        // Like the trade-password flag, this is true only for the exact text "y".
        GlobalData.setHaveEmail(response.getData().getHaveEmail().equals("y")?true:false);
        // Listeners run before logEvent, so the analytics event is recorded only after they all
        // return.
        for(LoginContract.Model.Callback callback : getCallBacks()) {
            callback.onLoginSuccess(token, userId,userName);
        }
        logEvent(response.getData());
    }

    private void handleResponseFail(Exception e) {
        String message = e.getMessage() == null ? "" : e.getMessage();
        // The real exception message is only printed. Listeners always get the no-network string,
        // which needs HeartbeatManager's context to be available.
        System.out.println("fail message=" + message);
        handleResponseFail(0, HeartbeatManager.getContext().getString(R.string.no_network));
    }

    /**
     * Picks one of six event names from the login type and getType(). A type of 2 picks the
     * _new_game name and 1 the _old_game name; for example, login type 2 with type 1 gives
     * time_login_google_old_game. Any other pair leaves event empty, and nothing is logged.
     */
    private void logEvent(LoginData loginData){
        String event = "";
        int isFirst = loginData.getType();
        int loginType = loginData.getLoginType();//1 facebook 2 google 3 guest
        if(loginType == 1){
            if(isFirst == 2){
                event = "time_login_facebook_new_game";
            }
            if(isFirst == 1){
                event = "time_login_facebook_old_game";
            }
        }

        if(loginType == 2){
            if(isFirst == 2){
                event = "time_login_google_new_game";
            }
            if(isFirst == 1){
                event = "time_login_google_old_game";
            }
        }

        if(loginType == 3){
            if(isFirst == 2){
                event = "time_login_tourist_new_game";
            }
            if(isFirst == 1){
                event = "time_login_tourist_old_game";
            }
        }
        if(!TextUtils.isEmpty(event)){
            EventLogger.getInstance().logEvent("LoginActivity",event);
        }

    }

    private void handleResponseFail(int code ,String message) {
        System.out.println(message);
        // Clearing means a failed attempt leaves no partly filled user in memory; this method does
        // not call saveLoginData.
        GlobalData.getInstance().getUserInfo().clear();
        for (LoginContract.Model.Callback callback : getCallBacks()) {
            callback.onLoginFail(code, message);
        }
    }
}
