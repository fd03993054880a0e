/*
 * Runs SDK start-up against the server. requestConfig fetches the login config, caches it in
 * sConfig, passes it to CommonUtils.setInitFlags and marks the Config step, then fires requestInit
 * unless that request has already succeeded. requestInit sends the device id, model and OS release
 * and marks Init_Req_Succ on success. GlobalInitState is the shared state that stops both requests
 * from repeating once they succeed. Failures only log and leave their step unset, so a later call
 * tries again.
 */
package com.ralsatec.global.network;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.ralsatec.global.config.ApiConfig;
import com.ralsatec.global.domain.ApiResponse;
import com.ralsatec.global.domain.ConfigResult;
import com.ralsatec.global.global.GlobalInitState;
import com.ralsatec.global.http.HttpCallback;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.RequestUtils;
import com.ralsatec.global.widget.fancybuttons.DeviceUtils;

import java.util.HashMap;

/**
 * The two start-up requests: the login config (which channels show, the agreement addresses),
 * copied into Global once, and the init request that announces the device.
 */
public class NetworkInitializer {
    /**
     * Last config the server returned; null until the first success, and read together with the
     * Config step to answer repeat calls locally.
     */
    private static ConfigResult sConfig;

    public interface ConfigCallback {
        void onSuccess(ConfigResult result, boolean fromCache);

        void onFailure(int code, String msg);
    }

    /**
     * No callback is passed, so the outcome shows only through GlobalInitState and the init flags.
     */
    public static void init(Activity activity) {
        requestConfig(activity, null);
    }

    public static void doNetworkInitRequest(Context context) {
        requestInit(context);
    }

    /**
     * Once the config has arrived, later calls get it again without asking the server.
     */
    public static void requestConfig(final Activity activity, final ConfigCallback callback) {
        // A cached answer reaches the callback with fromCache true, and no request is made.
        if (GlobalInitState.isCompleted(GlobalInitState.GlobalInitStep.Config) && sConfig != null) {
            if (callback != null) callback.onSuccess(sConfig, true);
            return;
        }
        RequestUtils.request(activity, ApiConfig.ApiEndpoint.CONFIG.getUrl(), new HashMap<String, Object>(),
                new HttpCallback<ConfigResult>(ConfigResult.class) {
                    @Override
                    public void onSuccess(ConfigResult result, boolean fromCache) {
                        sConfig = result;
                        // Flags are applied and the step is marked before the caller hears
                        // success, so its callback already sees them in place.
                        CommonUtils.setInitFlags(result);
                        GlobalInitState.setStep(GlobalInitState.GlobalInitStep.Config);
                        // A fresh answer is always reported with false, whatever fromCache
                        // RequestUtils gave.
                        if (callback != null) callback.onSuccess(result, false);
                        // Chains the init request after the config; once init has succeeded, later
                        // config fetches skip it.
                        if (!GlobalInitState.isCompleted(GlobalInitState.GlobalInitStep.Init_Req_Succ)) {
                            requestInit(activity);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The Config step stays unset, so the next requestConfig asks the server
                        // again.
                        Logger.e("hgsdk", "config request failed: " + msg);
                        if (callback != null) callback.onFailure(code, msg);
                    }
                });
    }

    public static void requestInit(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        // Sends whatever getDeviceIdAsync returns at once; with a null listener no later id is
        // delivered.
        params.put("deviceId", DeviceUtils.getDeviceIdAsync(context, null));
        params.put("model", Build.MODEL);
        // For example, a device on Android 14 sends "android 14".
        params.put("os", "android " + Build.VERSION.RELEASE);
        RequestUtils.request(context, ApiConfig.ApiEndpoint.INIT.getUrl(), params, new HttpCallback<ApiResponse>(ApiResponse.class) {
            @Override
            public void onSuccess(ApiResponse result, boolean fromCache) {
                // The response body is not read; success alone marks the step.
                GlobalInitState.setStep(GlobalInitState.GlobalInitStep.Init_Req_Succ);
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.e("hgsdk", "init request failed: " + msg);
            }
        });
    }
}
