/*
 * Loads one page of an address's transactions into the shared query state, then asks the view to
 * request the balance. The balance answer is stored and the transactions are shown. The two
 * requests are chained through the view: queryTransactions ends in onRequestBalance, and
 * showTransactions is reached only from queryBalance's answer, whether it succeeds or fails. No
 * loading indicator is managed here.
 */
package com.pelnemex.sdk.presenter;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.heromvp.presenter.Presenter;
import com.pelnemex.sdk.contract.WalletQueryContract;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.data.QueryState;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.GetTransactionWalletAddressRequest;
import com.pelnemex.sdk.http.request.GetWalletBalanceRequest;
import com.pelnemex.sdk.http.response.GetTransactionByWalletAddressResponse;
import com.pelnemex.sdk.http.response.GetWalletBalanceResponse;

import okhttp3.Call;
import okhttp3.Response;

/** An address's transactions, a page at a time, then its balance. */
public class WalletQueryPresenter extends Presenter<WalletQueryContract.WalletView> {
    /**
     * status and page go into the request unchanged.
     */
    public void queryTransactions(String address, String status, int page) {
        HttpHelper.getInstance().newCall(new GetTransactionWalletAddressRequest(address, status, page))
                .enqueue(new JsonCallback<GetTransactionByWalletAddressResponse>(GetTransactionByWalletAddressResponse.class) {
                    @Override
                    public void onSuccess(GetTransactionByWalletAddressResponse response, Response raw, Call call) {
                        if (getView() == null) {
                            return;
                        }
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            QueryState state = DataManager.getInstance().getQueryState();
                            // The page's list and the server's total count are stored together,
                            // before the view is told to fetch the balance.
                            state.setTransactions(response.getData().getList());
                            state.setResultCount(response.getData().getCount());
                            getView().onRequestBalance();
                        } else {
                            getView().onQueryError(response == null ? null : response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Exception e, Call call) {
                        if (getView() != null) {
                            // A failed transaction request never reaches the balance step, so
                            // showTransactions is not called on this path.
                            getView().onQueryError(e.getMessage());
                        }
                    }
                });
    }

    /** The token is always TMT and the account is not sent; without an answer the balance is null. */
    public void queryBalance(String tokenType, String address, String accountId) {
        HttpHelper.getInstance().newCall(new GetWalletBalanceRequest(address))
                .enqueue(new JsonCallback<GetWalletBalanceResponse>(GetWalletBalanceResponse.class) {
                    @Override
                    public void onSuccess(GetWalletBalanceResponse response, Response raw, Call call) {
                        // A null or unsuccessful answer stores a null balance, the same as a
                        // network failure, so the transactions are still shown.
                        show(response != null && response.isSuccess() ? response.getData() : null);
                    }

                    @Override
                    public void onFailure(Exception e, Call call) {
                        show(null);
                    }
                });
    }

    /**
     * The balance is stored only while a view is attached, and then the transactions are shown.
     * With no view the value is dropped.
     */
    private void show(String balance) {
        if (getView() != null) {
            DataManager.getInstance().getQueryState().setBalance(balance);
            getView().showTransactions();
        }
    }
}
