/*
 * Requests one page of asset records and hands it to DataManager's transaction store under that
 * page number, then asks the view to redraw its list. The view reads the records from the store,
 * not from this call.
 */
package com.pelnemex.sdk.presenter;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.heromvp.presenter.Presenter;
import com.pelnemex.sdk.contract.CurrencyDetailContract;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.GetAssertsDetailRequest;
import com.pelnemex.sdk.http.response.GetAssetsDetailResponse;

import okhttp3.Call;
import okhttp3.Response;

/** Loads a page (20 records) of the asset records into the record store. */
public class CurrencyDetailPresenter extends Presenter<CurrencyDetailContract.CurrencyDetailView> {
    /**
     * page is final because the callback uses it later to file the result under the page that was
     * asked for, even if other pages were requested in the meantime.
     */
    public void requestRecords(final int page) {
        HttpHelper.getInstance().newCall(new GetAssertsDetailRequest(page))
                .enqueue(new JsonCallback<GetAssetsDetailResponse>(GetAssetsDetailResponse.class) {
                    @Override
                    public void onSuccess(GetAssetsDetailResponse response, Response raw, Call call) {
                        if (getView() == null) {
                            return;
                        }
                        getView().dismissLoading();
                        // Success without data still updates the store, with a null list, so the
                        // store decides what an empty page means.
                        if (response != null && response.isSuccess()) {
                            DataManager.getInstance().getTransactionStore().setRecords(page,
                                    response.getData() == null ? null : response.getData().getList());
                            getView().updateList();
                        } else {
                            // An error code or a null body leaves the store untouched; the view
                            // shows the message, or null.
                            getView().showNetworkError(response == null ? null : response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Exception e, Call call) {
                        if (getView() != null) {
                            getView().dismissLoading();
                            getView().showNetworkError(e.getMessage());
                        }
                    }
                });
    }
}
