/*
 * Declares logout: the model's callback reports success or a failure code, and the view gets a
 * boolean result.
 */
package com.pelnemex.sdk.contract;

public interface LogoutContract {
    interface LogoutView {
        void onLogoutResult(boolean result);
    }

    interface Model {
        void logout();

        interface Callback {
            void onLogoutSuccess();

            void onLogoutFail(int code, String message);
        }
    }
}
