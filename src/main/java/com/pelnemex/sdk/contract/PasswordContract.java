package com.pelnemex.sdk.contract;

/** Setting (true) or changing (false) the trade password. */
public interface PasswordContract {
    interface PasswordView {
        void showWaiting();

        void hideWaiting();

        void showError(String msg);

        void onPasswordSaved(boolean created);
    }
}
