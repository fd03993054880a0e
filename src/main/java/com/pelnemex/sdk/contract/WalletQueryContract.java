package com.pelnemex.sdk.contract;

/** An address: its transactions page by page, then its balance. */
public interface WalletQueryContract {
    interface WalletView {
        void onQueryError(String msg);

        void onRequestBalance();

        void showTransactions();
    }
}
