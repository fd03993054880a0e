/*
 * Binds a third-party account to this device through the server. When the server accepts, it
 * copies the returned account into the shared global user state, preferences and heartbeat
 * settings, then tells every registered callback. bind() enqueues the request and sends the parsed
 * reply to handleResponseSuccess or to one of the two handleResponseFail overloads; the exception
 * overload hands off to the code overload with code 0. getActivityUrl works apart from binding: it
 * refreshes the stored activity, schedules its change and ignores every failure. Callbacks are
 * read from the BaseModel list when the reply arrives, so listeners must be registered by then.
 */
package com.pelnemex.sdk.model;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.basiclib.preference.BasiclibPreference;
import com.misaza.time.wallet.heromvp.model.BaseModel;
import com.pelnemex.sdk.DeviceIdProvider;
import com.pelnemex.sdk.contract.BindContract;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.heartbeat.HeartbeatManager;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.ActivityRequest;
import com.pelnemex.sdk.http.request.BindRequest;
import com.pelnemex.sdk.http.response.ActivityUrlResponse;
import com.pelnemex.sdk.http.response.LoginResponse;
import com.pelnemex.sdk.mgr.SDKTool;

import okhttp3.Call;
import okhttp3.Response;

public class BindModel extends BaseModel<BindContract.Model.Callback> implements BindContract.Model {
    @Override
    public void bind(final int bindType, final String thirdToken, final String gameId, final String secret) {
        // The device id is read at call time and sent with the third-party token, so each bind
        // request carries this device.
        BindRequest request = new BindRequest(bindType, gameId, secret, thirdToken, DeviceIdProvider.getDeviceId());
        Call call = HttpHelper.getInstance().newCall(request);
        call.enqueue(new JsonCallback<LoginResponse>(LoginResponse.class) {
            @Override
            public void onSuccess(LoginResponse response, Response raw, Call call) {
                // A parsed reply whose flag says failure is passed on with the server's own code
                // and message; transport errors arrive through onFailure instead.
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

    private void handleResponseSuccess(LoginResponse response) {
        // A successful reply without data returns here, so no listener hears either success or
        // failure.
        if (response.getData() == null) {
            return;
        }
        String token = response.getData().getToken();
        String userId = response.getData().getUserId();
        String userName = response.getData().getUserName();
        String authCode = response.getData().getAuthCode();
        // The user-info setters run before saveLoginData, so the saved snapshot already holds the
        // new login type, uid, name and token.
        GlobalData.getInstance().getUserInfo().setLoginType(response.getData().getLoginType());
        GlobalData.getInstance().getUserInfo().setHasLogin(true);
        GlobalData.getInstance().getUserInfo().setUid(userId);
        GlobalData.getInstance().getUserInfo().setUsername(userName);
        GlobalData.getInstance().getSession().saveUserId(userId);
        GlobalData.getInstance().getUserInfo().setUserToken(token);
        // The flag is true only for the exact text "y"; any other value gives false.
        GlobalData.setHaveTradePwd(response.getData().getHaveTradePwd().equals("y")?true:false);
        BasiclibPreference.getInstance().saveLoginData(GlobalData.getInstance().getUserInfo());
        HeartbeatManager.getInstance().setHeartbeatInterval(response.getData().getHeartBeatInterval());
        GlobalData.setToken(token);
        GlobalData.setUserId(userId);
        GlobalData.setAuthCode(authCode);
        GlobalData.getInstance().setDeviceId(HeartbeatManager.getContext());
        // Listeners are told last, after every global value is set, so a listener reading
        // GlobalData sees the bound account.
        for(BindContract.Model.Callback callback: getCallBacks()) {
            callback.onBindSuccess(token, userId,userName);
        }
    }

    private void handleResponseFail(Exception e) {

        // An exception has no server code, so 0 is used; a null message becomes an empty string,
        // so listeners never get null.
        handleResponseFail(0, e.getMessage() == null ? "" : e.getMessage());
    }

    private void handleResponseFail(int code ,String message) {
        for (BindContract.Model.Callback callback : getCallBacks()) {
            callback.onBindFail(code, message);
        }
    }

    @Override
    public void getActivityUrl() {
        ActivityRequest request = new ActivityRequest();
        Call call = HttpHelper.getInstance().newCall(request);
        call.enqueue(new JsonCallback<ActivityUrlResponse>(ActivityUrlResponse.class) {
            @Override
            public void onSuccess(ActivityUrlResponse response, Response raw, Call call) {
                // A missing or unsuccessful reply is dropped without notice; only a good reply
                // stores the activity and triggers scheduling.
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
}
