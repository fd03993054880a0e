package com.pelnemex.sdk.contract;

/** The query tab's start page: the newest block. */
public interface QueryMainContract {
    interface MainView {
        void showLoading();

        void hideLoading();

        void onQueryError(String msg);

        void showLastBlock();
    }
}
