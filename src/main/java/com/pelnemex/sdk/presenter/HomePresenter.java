/*
 * Drives the home screen through one GetTimeSummaryModel. requestAssets starts three independent
 * calls, and each ranking request starts one. Asset successes hide the loading state and redraw
 * the asset view, ranking successes load their list, and every failure goes through one handler.
 */
package com.pelnemex.sdk.presenter;

import com.misaza.time.wallet.heromvp.presenter.Presenter;
import com.pelnemex.sdk.contract.HomeContract;
import com.pelnemex.sdk.model.GetTimeSummaryModel;

/** Home data from the summary model: assets (summary, available asset, activity) and both rankings. */
public class HomePresenter extends Presenter<HomeContract.View> implements HomeContract.SummaryModel.SummaryCallback {
    private final GetTimeSummaryModel model = new GetTimeSummaryModel();

    /**
     * This registration is undone in onDestroy, so the model stops calling a finished presenter.
     */
    public HomePresenter() {
        model.addCallBack(this);
    }

    /**
     * The three calls start together and may answer in any order; the summary and available-asset
     * answers each trigger a redraw, and this class has no callback for the activity url.
     */
    public void requestAssets() {
        model.getTimeSummary();
        model.getAvailableAsset();
        model.getActivityUrl();
    }

    public void requestContributionRanking() {
        model.getContributionRank();
    }

    public void requestTmtRanking() {
        model.getTimeCoinRank();
    }

    private void failed(int code, String msg) {
        if (getView() == null) {
            return;
        }
        getView().hideLoading();
        // -100 means no network and gets its own screen; any other code shows the message as a
        // toast.
        if (code == -100) {
            getView().showNoNetwork();
        } else {
            getView().showToast(msg);
        }
    }

    @Override
    public void onTimeSummarySuccess() {
        if (getView() != null) {
            getView().hideLoading();
            getView().updateAssetView();
        }
    }

    @Override
    public void onTimeSummaryFailed(int code, String msg) {
        failed(code, msg);
    }

    @Override
    public void onAvailableAssetSuccess() {
        // Both asset answers lead to the same redraw, so the view shows whatever the model holds
        // at that moment.
        onTimeSummarySuccess();
    }

    @Override
    public void onContributionRankSuccess() {
        if (getView() != null) {
            getView().loadContributionRanking();
        }
    }

    @Override
    public void onContributionRankFailed(int code, String msg) {
        failed(code, msg);
    }

    @Override
    public void onTimeCoinRankSuccess() {
        if (getView() != null) {
            getView().loadTmtRanking();
        }
    }

    @Override
    public void onTimeCoinRankFailed(int code, String msg) {
        failed(code, msg);
    }

    @Override
    protected void onDestroy() {
        // Without this, the model would keep a reference to the presenter and call it after the
        // screen is gone.
        model.removeCallBack(this);
    }
}
