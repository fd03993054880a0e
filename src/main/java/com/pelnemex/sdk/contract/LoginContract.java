package com.pelnemex.sdk.contract;

public interface LoginContract {
    /**
     * The server's code for a suspended account.
     */
    int CODE_SUSPENDED = 403;

    interface LoginView {
        /**
         * null: logged in; else the reason it failed.
         */
        void onLoginResult(String error);

        void showSuspendDialog(String message);
    }

    interface Model {
        void login(int loginType, String thirdToken, String gameId, String secret);

        void getActivityUrl();

        interface Callback {
            void onLoginSuccess(String token, String userId, String userName);

            void onLoginFail(int code, String message);
        }
    }
}
