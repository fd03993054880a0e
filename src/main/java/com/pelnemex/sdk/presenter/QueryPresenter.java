/*
 * Sends a transaction or block lookup through one shared send method and routes the parsed answer
 * by its runtime class. A transaction answer with data goes into the query state's hash result,
 * and a block answer with data goes into its block result. Anything else goes to the view's
 * empty-result display. The answer arrives asynchronously, so each callback null-checks the view.
 */
package com.pelnemex.sdk.presenter;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.basiclib.http.RequestBuilder;
import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.misaza.time.wallet.heromvp.presenter.Presenter;
import com.pelnemex.sdk.contract.QueryContract;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.GetTransactionByBlockHeightRequest;
import com.pelnemex.sdk.http.request.GetTransactionByHashRequest;
import com.pelnemex.sdk.http.response.GetTransactionByBlockHeightResponse;
import com.pelnemex.sdk.http.response.GetTransactionByHashResponse;

import okhttp3.Call;
import okhttp3.Response;

/** Looks up a transaction by its hash, or a block by its height (type 2) or hash (type 1). */
public class QueryPresenter extends Presenter<QueryContract.QueryView> {
    public void queryTransaction(String hash) {
        send(new GetTransactionByHashRequest(hash), GetTransactionByHashResponse.class);
    }

    public void queryBlock(String sign, int type) {
        send(new GetTransactionByBlockHeightRequest(sign, type), GetTransactionByBlockHeightResponse.class);
    }

    /**
     * The response class tells JsonCallback how to parse the body and also fixes T, so the
     * instanceof checks below pick the branch. Any class other than the two handled here always
     * ends in the empty result.
     */
    private <T extends TimeBasicResponse> void send(RequestBuilder request, Class<T> type) {
        if (getView() != null) {
            getView().showLoading();
        }
        HttpHelper.getInstance().newCall(request).enqueue(new JsonCallback<T>(type) {
            @Override
            public void onSuccess(T response, Response raw, Call call) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                // A successful answer whose data is null counts as not found, not as an error.
                if (response instanceof GetTransactionByHashResponse && response.isSuccess()
                        && ((GetTransactionByHashResponse) response).getData() != null) {
                    DataManager.getInstance().getQueryState().setHashResult(((GetTransactionByHashResponse) response).getData());
                    getView().onTransactionFound();
                } else if (response instanceof GetTransactionByBlockHeightResponse && response.isSuccess()
                        && ((GetTransactionByBlockHeightResponse) response).getData() != null) {
                    DataManager.getInstance().getQueryState().setBlockResult(((GetTransactionByBlockHeightResponse) response).getData());
                    getView().onBlockFound();
                } else {
                    getView().showEmptyResult(response == null ? null : response.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e, Call call) {
                if (getView() != null) {
                    getView().hideLoading();
                    // A network failure shows the exception's message through the same
                    // empty-result path as a not-found answer, so the view cannot tell the two
                    // apart.
                    getView().showEmptyResult(e.getMessage());
                }
            }
        });
    }
}
