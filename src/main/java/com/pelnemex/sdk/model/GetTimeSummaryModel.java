/*
 * Loads the home screen's summary data. Each public method enqueues one request through HttpHelper
 * and handles the reply in a JsonCallback. A reply counts as success only when it is non-null and
 * its code equals TimeBasicResponse.CODE_SUCCESS. On success the matching handler stores the data
 * in DataManager or its RankingData, then calls the matching success method on every callback from
 * getCallBacks(). A server error forwards the server's code and message, while a null reply or a
 * transport exception reports -100; nothing here orders the requests relative to each other.
 */
package com.pelnemex.sdk.model;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.misaza.time.wallet.heromvp.model.BaseModel;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.app.AppContext;
import com.pelnemex.sdk.contract.HomeContract;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.data.RankEntry;
import com.pelnemex.sdk.data.RankingData;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.bean.ContributionRankItem;
import com.pelnemex.sdk.http.bean.TimeCoinRankItem;
import com.pelnemex.sdk.http.request.ActivityRequest;
import com.pelnemex.sdk.http.request.GetAvailableAssetRequest;
import com.pelnemex.sdk.http.request.GetContributionRankRequest;
import com.pelnemex.sdk.http.request.GetTimeCoinRankRequest;
import com.pelnemex.sdk.http.request.GetTimeSummaryRequest;
import com.pelnemex.sdk.http.response.ActivityUrlResponse;
import com.pelnemex.sdk.http.response.GetAvailableAssetResponse;
import com.pelnemex.sdk.http.response.GetContributionRankResponse;
import com.pelnemex.sdk.http.response.GetTimeCoinRankResponse;
import com.pelnemex.sdk.http.response.GetTimeSummaryResponse;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GetTimeSummaryModel extends BaseModel<HomeContract.SummaryModel.SummaryCallback> implements HomeContract.SummaryModel {
    @Override
    public void getTimeSummary() {
        // Enqueues the request and returns at once; results reach listeners only through the
        // handlers below.
        HttpHelper.getInstance().newCall(new GetTimeSummaryRequest())
                .enqueue(new JsonCallback<GetTimeSummaryResponse>(GetTimeSummaryResponse.class){

            @Override
            public void onSuccess(GetTimeSummaryResponse response, Response httpResponse, Call call) {
                if (response != null) {
                    // Compared by value against CODE_SUCCESS. Any other code goes to the failure
                    // path together with the server's message.
                    if (response.getCode() == TimeBasicResponse.CODE_SUCCESS) {
                        handleTimeSummarySuccess(response);
                    } else {
                        handleTimeSummaryFailed(response.getCode(), response.getMsg());
                    }
                } else {
                    // A null parsed reply uses the fixed text "网络错误!", whereas a transport failure
                    // uses the localized no_network string. Both carry -100.
                    handleTimeSummaryFailed(-100, "网络错误!");
                }
            }

            @Override
            public void onFailure(final Exception e, Call call) {
                // The exception is not passed on; listeners only get -100 and the localized
                // no_network text.
                handleTimeSummaryFailed(-100, AppContext.getContext().getString(R.string.no_network));
            }
        });

    }

    @Override
    public void getAvailableAsset() {
        HttpHelper.getInstance().newCall(new GetAvailableAssetRequest())
                .enqueue(new JsonCallback<GetAvailableAssetResponse>(GetAvailableAssetResponse.class){

                    @Override
                    public void onSuccess(GetAvailableAssetResponse response, Response httpResponse, Call call) {
                        if (response != null) {
                            if (response.getCode() == TimeBasicResponse.CODE_SUCCESS) {
                                handleGetAvailableAssetSuccess(response);
                            } else {
                                // Asset errors go to handleTimeSummaryFailed, so listeners receive
                                // onTimeSummaryFailed; no asset-specific failure callback is
                                // called.
                                handleTimeSummaryFailed(response.getCode(), response.getMsg());
                            }
                        } else {
                            handleTimeSummaryFailed(-100, "网络错误!");
                        }
                    }

                    @Override
                    public void onFailure(final Exception e, Call call) {
                        handleTimeSummaryFailed(-100, AppContext.getContext().getString(R.string.no_network));
                    }
                });

    }

    @Override
    public void getContributionRank() {
        // Ranking replies update the RankingData from DataManager.getInstance(). Each ranking type
        // has its own success and failure callbacks.
        HttpHelper.getInstance().newCall(new GetContributionRankRequest())
                .enqueue(new JsonCallback<GetContributionRankResponse>(GetContributionRankResponse.class){

                    @Override
                    public void onSuccess(GetContributionRankResponse response, Response httpResponse, Call call) {
                        if (response != null) {
                            if (response.getCode() == TimeBasicResponse.CODE_SUCCESS) {
                                handleContributionRankSuccess(response);
                            } else {
                                handleContributionRankFail(response.getCode(), response.getMsg());
                            }
                        } else {
                            handleContributionRankFail(-100, "网络错误!");
                        }
                    }

                    @Override
                    public void onFailure(final Exception e, Call call) {
                        handleContributionRankFail(-100, AppContext.getContext().getString(R.string.no_network));
                    }
                });

    }

    @Override
    public void getTimeCoinRank() {
        HttpHelper.getInstance().newCall(new GetTimeCoinRankRequest())
                .enqueue(new JsonCallback<GetTimeCoinRankResponse>(GetTimeCoinRankResponse.class){

                    @Override
                    public void onSuccess(GetTimeCoinRankResponse response, Response httpResponse, Call call) {
                        if (response != null) {
                            if (response.getCode() == TimeBasicResponse.CODE_SUCCESS) {
                                handleTimeCoinRankSuccess(response);
                            } else {
                                handleTimeCoinRankFail(response.getCode(), response.getMsg());
                            }
                        } else {
                            handleTimeCoinRankFail(-100, "网络错误!");
                        }
                    }

                    @Override
                    public void onFailure(final Exception e, Call call) {
                        handleTimeCoinRankFail(-100, AppContext.getContext().getString(R.string.no_network));
                    }
                });

    }

    @Override
    public void getActivityUrl() {
        HttpHelper.getInstance().newCall(new ActivityRequest())
                .enqueue(new JsonCallback<ActivityUrlResponse>(ActivityUrlResponse.class) {
                    @Override
                    public void onSuccess(ActivityUrlResponse response, Response httpResponse, Call call) {
                        // Uses isSuccess() instead of the code comparison above. Only a non-null
                        // successful reply updates GlobalData; any other outcome, including a
                        // transport failure, leaves the stored activity untouched and notifies no
                        // callback.
                        if (response!=null && response.isSuccess()){
                            GlobalData.setActivity(response.getData().getActivity(), response.getData().getActivityId());
                        }
                    }

                    @Override
                    public void onFailure(Exception e, Call call) {

                    }
                });
    }

    /**
     * Stores the caller's own rank, then rebuilds the coin ranking list in server order; for
     * example, three items become entries ranked 1, 2 and 3. A null ranking array leaves the list
     * empty, yet listeners are still told of success.
     */
    private void handleTimeCoinRankSuccess(GetTimeCoinRankResponse response){
        RankingData rankingData = DataManager.getInstance().getRankingData();
        rankingData.setCoinRanking(response.getData().getMyRanking());

        TimeCoinRankItem[] datas = response.getData().getRankingList();
        List<RankEntry> rules = rankingData.getCoinRankList();

        // Clearing first keeps old entries from mixing with the new reply, because the returned
        // list is refilled in place rather than replaced.
        rules.clear();
        for (int i = 0; datas != null && i < datas.length;i++){
            TimeCoinRankItem item = datas[i];
            // Rank is the array index plus one, and the coin value goes through Double.valueOf
            // before it is stored.
            rules.add(new RankEntry(i+1,item.getUserName(),Double.valueOf(item.getCoin())));
        }

        // Notification comes after the list is rebuilt, so a listener reading it gets the new
        // entries.
        for (HomeContract.SummaryModel.SummaryCallback callback : getCallBacks()){
            callback.onTimeCoinRankSuccess();
        }
    }

    /**
     * Only notifies; the coin ranking list keeps whatever it held before the failed call.
     */
    private void handleTimeCoinRankFail(int code, String msg){
        for (HomeContract.SummaryModel.SummaryCallback callback : getCallBacks()){
            callback.onTimeCoinRankFailed(code,msg);
        }
    }

    /**
     * Mirrors handleTimeCoinRankSuccess for the contribution list. It sets the own rank first,
     * then clears and refills the list with ranks counted from 1, and notifies listeners even when
     * the array is null.
     */
    private void handleContributionRankSuccess(GetContributionRankResponse response){
        RankingData rankingData = DataManager.getInstance().getRankingData();
        rankingData.setContributionRanking(response.getData().getMyRanking());

        ContributionRankItem[] datas = response.getData().getRankingList();
        List<RankEntry> rules = rankingData.getContributionRankList();

        rules.clear();
        for (int i = 0; datas != null && i < datas.length;i++){
            ContributionRankItem item = datas[i];
            // The contribution value is passed straight to RankEntry, unlike the coin value above.
            rules.add(new RankEntry(i+1,item.getUserName(),item.getContribution()));
        }

        for (HomeContract.SummaryModel.SummaryCallback callback : getCallBacks()){
            callback.onContributionRankSuccess();
        }
    }

    /**
     * Only notifies; the contribution list and own rank keep their previous values.
     */
    private void handleContributionRankFail(int code, String msg){
        for (HomeContract.SummaryModel.SummaryCallback callback : getCallBacks()){
            callback.onContributionRankFailed(code,msg);
        }
    }


    /**
     * Copies three summary figures into DataManager's static setters before any listener runs, so
     * onTimeSummarySuccess handlers can read them back.
     */
    private void handleTimeSummarySuccess(GetTimeSummaryResponse response) {

        DataManager.setTodayContribution(response.getData().getTodayContribution());
        DataManager.setTimeTotal(response.getData().getTimeTotal());
        DataManager.setYesterdayCoin(response.getData().getYestodayCoin());

        for (HomeContract.SummaryModel.SummaryCallback callback : getCallBacks()) {
            callback.onTimeSummarySuccess();
        }
    }

    /**
     * Shared failure path: both time-summary and available-asset errors end here.
     */
    private void handleTimeSummaryFailed(int code, String msg) {

        for (HomeContract.SummaryModel.SummaryCallback callback : getCallBacks()) {
            callback.onTimeSummaryFailed(code, msg);
        }
    }

    /**
     * Stores the whole data object from the reply, not single fields, before notifying listeners.
     */
    private void handleGetAvailableAssetSuccess(GetAvailableAssetResponse response) {

        DataManager.setAvailableAsset(response.getData());

        for (HomeContract.SummaryModel.SummaryCallback callback : getCallBacks()) {
            callback.onAvailableAssetSuccess();
        }
    }
}
