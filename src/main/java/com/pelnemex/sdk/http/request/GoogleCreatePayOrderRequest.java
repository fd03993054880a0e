/*
 * Creates a server-side pay order before a Google Play purchase. The constructor serializes the
 * GameOrderInfo to JSON with Gson and records the local creation time. post then gathers those
 * values with the token and config and device ids into one map, which goes through
 * getAESEncryptedString as the single form part "i".
 */
package com.pelnemex.sdk.http.request;

import com.google.gson.Gson;
import com.pelnemex.sdk.DeviceIdProvider;
import com.pelnemex.sdk.data.Consts;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;
import com.pelnemex.sdk.http.bean.GameOrderInfo;
import com.pelnemex.sdk.mgr.SDKTool;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class GoogleCreatePayOrderRequest extends AESEncryptRequestBuilder {
    private String payInfo;
    private String gameName;
    private String gameOrderInfo;
    private String roleId;
    private String roleName;


    /**
     * "2" is the pay type sent by all three Google pay requests in this package.
     */
    private String payType = "2";
    private String date;

    public GoogleCreatePayOrderRequest(GameOrderInfo gameOrderInfo, String payInfo, String gameName, String roleId, String roleName) {
        this.payInfo = payInfo;
        this.gameName = gameName;
        this.roleId = roleId;
        this.roleName = roleName;
        // Creation time is captured when the request object is built, not when it is sent, so a
        // delayed send still carries the earlier time.
        this.date = String.valueOf(System.currentTimeMillis());
        Gson gson = new Gson();
        // With a null order the field stays null and is put into the map as null.
        if (gameOrderInfo != null) {
            this.gameOrderInfo = gson.toJson(gameOrderInfo);
        }

    }

    @Override
    public String getPath() {
        // The CREATE_PAY_ORDER_UP flag chooses the cdn host on port 443 over the api host; each
        // pay request checks its own flag.
        if (GlobalData.getInstance().isEnabled(Consts.CREATE_PAY_ORDER_UP)) {
            return "https://cdn.gameservice.example:443/pay/createPayOrder";
        } else {
            return "https://api.gameservice.example:35876/pay/createPayOrder";
        }
    }

    @Override
    public RequestBody post() {
        Map<String, String> map = new HashMap<>();
        map.put("token", GlobalData.getToken());
        map.put("gameId", SDKTool.getInstance().getMconfig().getmProductId());
        map.put("payInfo", payInfo);
        // Token, game id and project id are read at post time, while payInfo, gameOrderInfo and
        // the role fields were fixed at construction.
        map.put("payType", payType);
        map.put("gameOrderInfo", gameOrderInfo);
        map.put("gameName", gameName);
        map.put("roleId", roleId);
        map.put("roleName", roleName);
        map.put("locateCreateTime", date);
        map.put("projectId", SDKTool.getInstance().getMconfig().getmProjectId());
        map.put("registerDev", DeviceIdProvider.getDeviceId());
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("i", getAESEncryptedString(map));
        return builder.build();
    }
}
