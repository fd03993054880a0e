package com.pelnemex.sdk.contract;

/** The settings page: the user's profile from the server. */
public interface OptionMainContract {
    interface OptionMainView {
        void hideLoading();

        void showToast(String msg);

        void showNoNetwork();

        void refreshUserInfo();
    }
}
