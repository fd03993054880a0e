/*
 * Fetches the latest block over HTTP, stores it in the shared query state held by DataManager,
 * then tells the view to show it. The answer arrives asynchronously and the view may have detached
 * by then, so the view is checked for null before each use. Loading is shown before the call and
 * hidden on every outcome that still finds a view.
 */
package com.pelnemex.sdk.presenter;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.heromvp.presenter.Presenter;
import com.pelnemex.sdk.contract.QueryMainContract;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.GetLastBlockInfoRequest;
import com.pelnemex.sdk.http.response.GetLastBlockInfoResponse;

import okhttp3.Call;
import okhttp3.Response;

/** Loads the newest block into the query state. */
public class QueryMainPresenter extends Presenter<QueryMainContract.MainView> {
    public void loadLastBlock() {
        if (getView() != null) {
            getView().showLoading();
        }
        HttpHelper.getInstance().newCall(new GetLastBlockInfoRequest())
                .enqueue(new JsonCallback<GetLastBlockInfoResponse>(GetLastBlockInfoResponse.class) {
                    @Override
                    public void onSuccess(GetLastBlockInfoResponse response, Response raw, Call call) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        // Only a non-null, successful answer with data is stored. Anything else
                        // takes the error path, so the query state keeps the block it had before.
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            DataManager.getInstance().getQueryState().setLastBlockInfo(response.getData());
                            getView().showLastBlock();
                        } else {
                            // A null answer reports a null message to the view.
                            getView().onQueryError(response == null ? null : response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Exception e, Call call) {
                        if (getView() != null) {
                            getView().hideLoading();
                            getView().onQueryError(e.getMessage());
                        }
                    }
                });
    }
}
