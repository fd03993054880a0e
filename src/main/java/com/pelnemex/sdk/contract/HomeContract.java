/*
 * Declares the home page view and its summary model. The model fetches the time summary, the
 * available asset, the contribution and time-coin rankings, and the activity URL. The callbacks
 * carry no data, only success or a failure code and message. The view then refreshes, updates the
 * asset view or loads a ranking.
 */
package com.pelnemex.sdk.contract;

/** The home page and the model of its summary data. */
public interface HomeContract {
    interface View {
        void refreshAll();

        void hideLoading();

        void showToast(String msg);

        void showNoNetwork();

        void updateAssetView();

        void loadContributionRanking();

        void loadTmtRanking();
    }

    interface SummaryModel {
        void getTimeSummary();

        void getAvailableAsset();

        void getContributionRank();

        void getTimeCoinRank();

        void getActivityUrl();

        interface SummaryCallback {
            void onTimeSummarySuccess();

            void onTimeSummaryFailed(int code, String msg);

            void onAvailableAssetSuccess();

            void onContributionRankSuccess();

            void onContributionRankFailed(int code, String msg);

            void onTimeCoinRankSuccess();

            void onTimeCoinRankFailed(int code, String msg);
        }
    }
}
