/*
 * Reports a finished Google Play purchase to the server. The constructor wraps the raw purchase
 * data in GooglePurchaseOrderInfo, serializes it with Gson, and keeps the signature and local pay
 * time. post adds token, game, project and device ids, then sends everything through
 * getAESEncryptedString as the single form part "i".
 */
package com.pelnemex.sdk.http.request;

import com.google.gson.Gson;
import com.pelnemex.sdk.DeviceIdProvider;
import com.pelnemex.sdk.data.Consts;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;
import com.pelnemex.sdk.http.bean.GooglePurchaseOrderInfo;
import com.pelnemex.sdk.mgr.SDKTool;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class GooglePayOrderConfirmRequest extends AESEncryptRequestBuilder {
    private String payReturnInfo;
    /**
     * Holds the Google signature passed to the constructor, sent under the key "validParamter"
     * exactly as spelled.
     */
    private String validParamter;
    private String gameName;
    private String roleId;
    private String roleName;
    private String payType = "2";
    private String timeOrderId;
    private String locatePayTime;


    /**
     * Declares JSONException, so callers must handle it. Building the GooglePurchaseOrderInfo is
     * the only step in the body that can throw it.
     */
    public GooglePayOrderConfirmRequest(String timeOrderId, String googlePayInfo, String googleSignature, String gameName, String roleId, String roleName) throws JSONException {
        this.timeOrderId = timeOrderId;
        this.gameName = gameName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.validParamter = googleSignature;
        // Pay time is taken at construction in epoch milliseconds, so it marks when the result was
        // received, not when it was sent.
        this.locatePayTime = String.valueOf(System.currentTimeMillis());
        // With null purchase data, payReturnInfo stays null and is put into the map as null.
        if (googlePayInfo != null) {
            Gson gson = new Gson();
            this.payReturnInfo = gson.toJson(new GooglePurchaseOrderInfo(googlePayInfo));
        }

    }

    @Override
    public String getPath() {
        // The SAVE_PAY_RESULT flag chooses the cdn host on port 443 over the api host.
        if (GlobalData.getInstance().isEnabled(Consts.SAVE_PAY_RESULT)) {
            return "https://cdn.gameservice.example:443/pay/savePayResult";
        } else {
            return "https://api.gameservice.example:35876/pay/savePayResult";
        }
    }

    @Override
    public RequestBody post() {
        Map<String, String> map = new HashMap<>();
        map.put("token", GlobalData.getToken());
        map.put("gameId", SDKTool.getInstance().getMconfig().getmProductId());
        map.put("projectId", SDKTool.getInstance().getMconfig().getmProjectId());
        // timeOrderId links this confirmation to the order created earlier; it is passed through
        // unchanged.
        map.put("timeOrderId", timeOrderId);
        map.put("payReturnInfo", payReturnInfo);
        map.put("validParamter", validParamter);
        map.put("payType", payType);
        map.put("gameName", gameName);
        map.put("roleId", roleId);
        map.put("roleName", roleName);
        map.put("locatePayTime", locatePayTime);
        map.put("registerDev", DeviceIdProvider.getDeviceId());

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("i", getAESEncryptedString(map));
        return builder.build();
    }
}
