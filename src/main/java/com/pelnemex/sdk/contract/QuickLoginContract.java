/*
 * Declares quick login with a saved token. The model can log in, cancel, or load the activity URL.
 * Its callback adds a notice for the loaded URL to the plain login callback.
 */
package com.pelnemex.sdk.contract;

public interface QuickLoginContract {
    interface SessionViewCallback {
        void startLoginActivity();

        void showUidDialog();

        void dismissUidDialog();

        void resumeFloatView();

        /**
         * null: logged in again; else a message for the user.
         */
        void onSdkMessage(String message);

        void showSuspendDialog(String message);
    }

    interface Model {
        void login(String token, String secret, String gameId);

        void cancelLogin();

        void getActivityUrl();

        interface Callback extends LoginContract.Model.Callback {
            void onActivityUrlLoaded();
        }
    }
}
