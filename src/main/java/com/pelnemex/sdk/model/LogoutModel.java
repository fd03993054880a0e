/*
 * Sends the logout request with the device id. Only on a successful answer does it stop the
 * heartbeat, clear the session and tell every registered callback; any other outcome reaches the
 * callbacks as onLogoutFail.
 */
package com.pelnemex.sdk.model;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.misaza.time.wallet.heromvp.model.BaseModel;
import com.pelnemex.sdk.DeviceIdProvider;
import com.pelnemex.sdk.contract.LogoutContract;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.heartbeat.HeartbeatManager;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.LogoutRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Ends the session on the server; once it agrees, the heartbeat stops and the session and the
 * saved login are cleared.
 */
public class LogoutModel extends BaseModel<LogoutContract.Model.Callback> implements LogoutContract.Model {

    @Override
    public void logout() {
        HttpHelper.getInstance().newCall(new LogoutRequest(DeviceIdProvider.getDeviceId()))
                .enqueue(new JsonCallback<TimeBasicResponse>(TimeBasicResponse.class) {
                    @Override
                    public void onSuccess(TimeBasicResponse response, Response raw, Call call) {
                        // A null body or an error code keeps the session and the heartbeat
                        // running; only the callbacks hear of it.
                        if (response != null && response.isSuccess()) {
                            HeartbeatManager.getInstance().stop();
                            GlobalData.getInstance().clearSession();
                            for (LogoutContract.Model.Callback callback : getCallBacks()) {
                                callback.onLogoutSuccess();
                            }
                        } else {
                            // A missing response becomes code 0 with an empty message.
                            fail(response == null ? 0 : response.getCode(), response == null ? "" : response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Exception e, Call call) {
                        // Transport errors also use code 0, and a null exception message becomes
                        // empty text, so callers cannot tell these apart from a null response by
                        // the code.
                        fail(0, e.getMessage() == null ? "" : e.getMessage());
                    }
                });
    }

    /**
     * The shared failure path: it passes the code and message to each registered callback.
     */
    private void fail(int code, String message) {
        for (LogoutContract.Model.Callback callback : getCallBacks()) {
            callback.onLogoutFail(code, message);
        }
    }
}
