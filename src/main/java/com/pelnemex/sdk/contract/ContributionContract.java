/*
 * Declares the contribution page's view callbacks for loading, network errors, updating and
 * refreshing.
 */
package com.pelnemex.sdk.contract;

/** The day's contribution page. */
public interface ContributionContract {
    interface ContributionView {
        void dismissLoading();

        void showNetworkError(String msg);

        void updateView();

        void refresh();
    }
}
