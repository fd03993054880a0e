package com.pelnemex.sdk.contract;

/** A transaction by its hash, or a block by its height or hash. */
public interface QueryContract {
    interface QueryView {
        void showLoading();

        void hideLoading();

        void showEmptyResult(String msg);

        void onTransactionFound();

        void onBlockFound();
    }
}
