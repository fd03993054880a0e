/*
 * Declares the asset record list's view callbacks: loading done, network error and list update.
 */
package com.pelnemex.sdk.contract;

/** The asset record list. */
public interface CurrencyDetailContract {
    interface CurrencyDetailView {
        void dismissLoading();

        void showNetworkError(String msg);

        void updateList();
    }
}
