/*
 * Runs two server steps of a store payment: creating a time order from a game order, then
 * confirming that order with the store order id and the raw purchase response. Each public method
 * enqueues one request and maps the reply to a success or fail handler. Each handler passes the
 * result to every registered GooglePayCallback. The order number sent to getGooglePayOrderSuccess
 * is the kind of value confirmGooglePayOrder takes as timeOrderNo. In both steps a null parsed
 * reply and a transport error are reported with the same code, -100.
 */
package com.pelnemex.sdk.model;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.misaza.time.wallet.heromvp.model.BaseModel;
import com.pelnemex.sdk.contract.GooglePayContract;
import com.pelnemex.sdk.data.TimeOrderData;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.bean.GameOrderInfo;
import com.pelnemex.sdk.http.request.GoogleCreatePayOrderRequest;
import com.pelnemex.sdk.http.request.GooglePayOrderConfirmRequest;
import com.pelnemex.sdk.http.response.ConfirmGooglePayOrderResponse;
import com.pelnemex.sdk.http.response.GetGooglePayTimeOrderResponse;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class GooglePayModel extends BaseModel<GooglePayContract.Model.GooglePayCallback> implements GooglePayContract.Model {

    @Override
    public void getGooglePayOrderInfo(GameOrderInfo gameOrderInfo, String floatAmount, String timeOrderPrice, String toGiveTime, String sign) {

        // All five values go into the request unchanged; the sign is supplied by the caller and
        // not computed here.
        GoogleCreatePayOrderRequest request = new GoogleCreatePayOrderRequest(gameOrderInfo, floatAmount, timeOrderPrice, toGiveTime, sign);

        Call call = HttpHelper.getInstance().newCall(request);
        call.enqueue(new JsonCallback<GetGooglePayTimeOrderResponse>(GetGooglePayTimeOrderResponse.class) {
            @Override
            public void onSuccess(GetGooglePayTimeOrderResponse response, Response raw, Call call) {
                if (response != null) {
                    // Success is decided by comparing the reply code with
                    // TimeBasicResponse.CODE_SUCCESS; any other code is passed to listeners
                    // together with the server message.
                    if (response.getCode() == TimeBasicResponse.CODE_SUCCESS) {
                        handleGetGooglePayOrderInfoSuccess(response);
                    } else {
                        handleGetGoogleOrderInfoFailed(response.getCode(), response.getMsg());
                    }
                } else {
                    // A null parsed reply is treated like a network failure and uses the same -100
                    // code as onFailure, so listeners can handle both the same way.
                    handleGetGoogleOrderInfoFailed(-100, "网络错误!");
                }
            }

            @Override
            public void onFailure(Exception e,Call call) {
                // The exception message is passed on as it is, so listeners may receive null as
                // the message.
                handleGetGoogleOrderInfoFailed(-100, e.getMessage());
            }
        });
    }
    @Override
    public void confirmGooglePayOrder(String floatAmount, String timeOrderNo, String timeOrderPrice, String googleOrderId, String sign, String googlePayResponse) {

        // Building the confirm request can throw JSONException. It is only printed, so in that
        // case no callback fires and the caller gets neither success nor failure.
        try {
            GooglePayOrderConfirmRequest request = new GooglePayOrderConfirmRequest(floatAmount, timeOrderNo, timeOrderPrice, googleOrderId, sign, googlePayResponse);

            Call call = HttpHelper.getInstance().newCall(request);
            call.enqueue(new JsonCallback<ConfirmGooglePayOrderResponse>(ConfirmGooglePayOrderResponse.class) {
                @Override
                public void onSuccess(ConfirmGooglePayOrderResponse response, Response raw, Call call) {
                    if (response != null) {
                        if (response.getCode() == TimeBasicResponse.CODE_SUCCESS) {
                            handleConfirmGooglePayOrderInfoSuccess(response);
                        } else {
                            handleConfirmGooglePayOrderInfoFailed(response.getCode(), response.getMsg());
                        }
                    } else {
                        handleConfirmGooglePayOrderInfoFailed(-100, "网络错误!");
                    }
                }

                @Override
                public void onFailure(Exception e,Call call) {
                    handleConfirmGooglePayOrderInfoFailed(-100, e.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleGetGooglePayOrderInfoSuccess(GetGooglePayTimeOrderResponse response) {

        TimeOrderData timeOrderData = response.getData();
        // Without order data the handler returns quietly; only the time order id is passed to
        // listeners.
        if (timeOrderData == null) {
            return;
        }
        String timeOrderNo = timeOrderData.getTimeOrderId();

        for (GooglePayContract.Model.GooglePayCallback callback : getCallBacks()) {
            callback.getGooglePayOrderSuccess(timeOrderNo);
        }
    }

    private void handleGetGoogleOrderInfoFailed(int code, String message) {
        for (GooglePayContract.Model.GooglePayCallback callback : getCallBacks()) {
            callback.getGooglePayOrderFail(code, message);
        }
    }

    private void handleConfirmGooglePayOrderInfoSuccess(ConfirmGooglePayOrderResponse response) {

        // The confirm result is passed on as the server's integer, and its meaning is left to the
        // callback.
        int result = response.getData().getResult();

        for (GooglePayContract.Model.GooglePayCallback callback : getCallBacks()) {
            callback.getGoogleConfirmOrderSuccess(result);
        }
    }

    private void handleConfirmGooglePayOrderInfoFailed(int code, String message) {
        // Every registered callback gets the same code and message; with no callbacks registered,
        // the failure goes nowhere.
        for (GooglePayContract.Model.GooglePayCallback callback : getCallBacks()) {
            callback.getGoogleConfirmOrderFail(code, message);
        }
    }
}
