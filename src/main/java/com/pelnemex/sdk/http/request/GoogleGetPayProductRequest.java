/*
 * Queries the server for a purchasable product by id with pay type "2". The parameters are
 * encrypted through getAESEncryptedString and sent as the single form part "i".
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.data.Consts;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;
import com.pelnemex.sdk.mgr.SDKTool;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class GoogleGetPayProductRequest extends AESEncryptRequestBuilder {
    private String payType = "2";
    private String productId;


    public GoogleGetPayProductRequest(String productId) {
        this.productId = productId;
    }

    @Override
    public String getPath() {
        // The empty initial value is always replaced, since both branches assign a URL.
        String url = "";
        // The GET_PAY_PRODUCT_UP flag chooses the cdn host on port 443 over the api host.
        if (GlobalData.getInstance().isEnabled(Consts.GET_PAY_PRODUCT_UP)) {
            url = "https://cdn.gameservice.example:443/pay/getPayProduct";
        } else {
            url = "https://api.gameservice.example:35876/pay/getPayProduct";
        }
        return url;
    }

    @Override
    public RequestBody post() {
        Map<String, String> map = new HashMap<>();
        map.put("token", GlobalData.getToken());
        map.put("gameId", SDKTool.getInstance().getMconfig().getmProductId());
        map.put("projectId", SDKTool.getInstance().getMconfig().getmProjectId());
        map.put("payType", payType);
        // productId is sent as given; a null id is put into the map as null.
        map.put("productId", productId);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("i", getAESEncryptedString(map));
        return builder.build();
    }
}
