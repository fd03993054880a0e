/*
 * Declares a two-step Google Pay flow. The model first asks for an order for the game order and
 * role, and its callback returns a timeOrderId. It then confirms that id with the Google purchase
 * data and signature. The callback reports each step's success or error code.
 */
package com.pelnemex.sdk.contract;

import com.pelnemex.sdk.http.bean.GameOrderInfo;

public interface GooglePayContract {
    interface Model {
        void getGooglePayOrderInfo(GameOrderInfo gameOrderInfo, String payInfo, String gameName, String roleId,
                                   String roleName);

        void confirmGooglePayOrder(String timeOrderId, String googlePayInfo, String googleSignature, String gameName,
                                   String roleId, String roleName);

        interface GooglePayCallback {
            void getGooglePayOrderSuccess(String timeOrderId);

            void getGooglePayOrderFail(int errCode, String errDesc);

            void getGoogleConfirmOrderSuccess(int result);

            void getGoogleConfirmOrderFail(int errCode, String errDesc);
        }
    }
}
