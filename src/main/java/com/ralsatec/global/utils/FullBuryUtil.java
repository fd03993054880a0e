/*
 * Puts the JSON record's string form under "bury" and posts it to the LOG_UPLOAD endpoint through
 * RequestUtils. The outcome is only logged; nothing is returned to the caller.
 */
package com.ralsatec.global.utils;

import android.content.Context;

import com.ralsatec.global.config.ApiConfig;
import com.ralsatec.global.domain.ApiResponse;
import com.ralsatec.global.http.HttpCallback;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends one analytics record (action, name, data) to the server's log endpoint.
 */
public class FullBuryUtil {
    public static void buryPoints(Context context, JSONObject bury) {
        HashMap<String, Object> params = new HashMap<>();
        // A null record throws here, before any request is made.
        params.put("bury", bury.toString());
        RequestUtils.request(context, ApiConfig.ApiEndpoint.LOG_UPLOAD.getUrl(), params, new HttpCallback<ApiResponse>(ApiResponse.class) {
            @Override
            public void onSuccess(ApiResponse result, boolean fromCache) {
                Logger.d("hgsdk", "buryPoints sent");
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.e("hgsdk", "buryPoints failed: " + msg);
            }
        });
    }
}
