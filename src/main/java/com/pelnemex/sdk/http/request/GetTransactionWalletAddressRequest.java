/*
 * Builds a paged request for transactions at a wallet address, sending the token, the address, a
 * status filter, the page and a fixed page size inside the encoded field i.
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 通过钱包地址分页查询交易
 */
public class GetTransactionWalletAddressRequest extends AESEncryptRequestBuilder {

    private String walletAddress = "";
    private String page = "";
    private String type = "";

    /**
     * Arguments come in the order address, status, page; the page is turned into text once, here,
     * so 3 is stored as "3".
     */
    public GetTransactionWalletAddressRequest(String walletAddress,String type,int page){
        this.walletAddress = walletAddress;
        this.type = type;
        this.page = String.valueOf(page);
    }

    @Override
    public RequestBody post() {
        Map<String,String> form = new HashMap<>();
        form.put("token", DataManager.getToken());
        form.put("address", walletAddress);
        // The type string is sent under the key status.
        form.put("status",type);
        form.put("page",page);
        // The page size is fixed at 20.
        form.put("pageSize","20");
        RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("i", getAESEncryptedString(form))
                .build();
        return formBody;
    }

    @Override
    public String getPath() {
        return "https://api.service.example:35876/trade/eth/selectByAddress/";
    }
}
