/*
 * Declares account binding: the model takes a login type, a third-party token, the game id and a
 * secret, and its callback reports the new token and user or a failure code.
 */
package com.pelnemex.sdk.contract;

public interface BindContract {
    interface BindView {
        void onBindResult(boolean result);

        void onBindError(String errorMsg);
    }

    interface Model {
        void bind(int type, String thirdToken, String gameId, String secret);

        void getActivityUrl();

        interface Callback {
            void onBindSuccess(String token, String userId, String userName);

            void onBindFail(int code, String message);
        }
    }
}
