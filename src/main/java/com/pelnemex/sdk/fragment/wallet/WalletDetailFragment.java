/*
 * Shows the current wallet's transactions as a paged list with pull-to-refresh and load-more. The
 * first load starts in onActivityCreated. loadTransactions sets isLoading, lastIndex and
 * isRefreshing and asks requestTransactions for a page number. The HTTP callback ends in
 * showTransactions, which either replaces the rows (refresh) or appends them and advances page, or
 * in showError. A near-end scroll (LoadMoreScrollListener) or TransactionAdapter.onScrollEnd asks
 * for the next page, and both skip while isLoading is set. Tapping a row puts that item in the
 * shared transaction store and opens the detail layout.
 */
package com.pelnemex.sdk.fragment.wallet;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.misaza.time.wallet.basiclib.util.Tools;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.app.AppContext;
import com.pelnemex.sdk.control.BaseListAdapter;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.bean.TransactionItem;
import com.pelnemex.sdk.http.request.GetTransactionWalletAddressRequest;
import com.pelnemex.sdk.http.response.GetTransactionByWalletAddressResponse;
import com.pelnemex.sdk.util.AmountFormatter;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class WalletDetailFragment extends BackFragment {

    private ListView listView;
    private TransactionAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * List width in pixels, measured once layout has run. bindView multiplies it by a row's
     * progress to size that row's progress bar, and it stays 0 until the posted measurement runs.
     */
    private float itemWidth;
    /**
     * Direction of the row being bound, written in the address comparison in bindView and read in
     * the same call by status 3 to pick the transfer icon.
     */
    boolean isOutgoing;
    /**
     * True from the start of a pull-to-refresh load until showTransactions or showError ends it.
     * It makes showTransactions replace the rows instead of appending them.
     */
    private boolean isRefreshing;

    /**
     * 判断是否数据加载中
     */
    private boolean isLoading;
    /**
     * 最后一个Item的索引
     */
    private int lastIndex;

    public WalletDetailFragment() {
        super(R.layout.fragment_wallet_detail, R.id.btn_wallet);
    }

    /**
     * Replaced in onActivityCreated by the stored wallet address. bindView compares each row's
     * from-address against it to tell outgoing from incoming.
     */
    private String walletAddress = "0x1111111111111111111111111111111111111111";
    /**
     * Last page number whose rows were appended. It is 0 before any load, so the first non-refresh
     * load requests page 1, and onDestroyView sets it back to 0.
     */
    private int page = 0;
    private int pageSize = 20;
    /**
     * A refresh always requests page 1, and anything else requests page + 1. isLoading is cleared
     * in showTransactions, showError and onDestroyView.
     */
    protected void loadTransactions(boolean refresh) { //加载交易记录
        if (refresh) {
            isRefreshing = true;
        }

        // Snapshot of the last row index before the request. showTransactions compares the new
        // total against it to decide whether the page added anything. For example, 20 shown rows
        // give a lastIndex of 19.
        lastIndex = adapter.getCount() - 1;
        isLoading = true;
        if(refresh) {
            requestTransactions(DataManager.getWalletAddress(), 1);
        } else {
            // Load-more asks for the page after the last appended one. page itself only advances
            // in showTransactions once rows actually arrive, so a failed request repeats the same
            // page number next time.
            requestTransactions(DataManager.getWalletAddress(), page + 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.list_cd);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.currency_detail_refreshLayout);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter holding only TransactionItem rows. A null item
                // opens nothing.
                TransactionItem item = (TransactionItem) adapter.getItem(position);
                if(item != null) {
                    // openPage takes only a layout id, so the tapped item is handed over through
                    // the shared transaction store before the detail page opens.
                    DataManager.getInstance().getTransactionStore().setSelectedItem(item);
                    openPage(R.layout.fragment_wallet_detail_item);
                }
            }
        });

        setupRefreshLayout();

        // The listener is attached before the adapter exists, which is why it checks adapter for
        // null before loading.
        listView.setOnScrollListener(new LoadMoreScrollListener());
        adapter = new TransactionAdapter(getContext(), R.layout.item_currency_detail, new ArrayList<TransactionItem>());
        listView.setAdapter(adapter);
        // getWidth() returns 0 until the list has been laid out, so the width is read in a posted
        // runnable that runs after layout.
        listView.post(new Runnable() {
            @Override
            public void run() {
                itemWidth = listView.getWidth();
            }
        });

        return view;
    }

    private void setupRefreshLayout() {
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a load is running is dropped and its spinner stopped, so two
                // requests never overlap and race on page, lastIndex and isLoading.
                if (isLoading) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                loadTransactions(true);
                // Pulling is disabled until showTransactions or showError turns it back on, so a
                // second refresh cannot start while this one is in flight.
                refreshLayout.setEnabled(false);
            }
        });
    }

    @Override//在onCreateView之后调用，注意初始化数据的位置
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here, before the first load, so every row bound from the response is compared
        // against the current wallet address.
        walletAddress = DataManager.getWalletAddress();
        // The first load is a non-refresh load. With page at 0 it requests page 1 and appends to
        // the empty adapter.
        loadTransactions(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paging state is cleared because a recreated view builds a new, empty adapter in
        // onCreateView. The next load therefore starts again from page 1.
        page = 0;
        lastIndex = 0;
        isLoading = false;
    }

    /**
     * 分页交易
     */
    private void requestTransactions(String walletAddress, int page) {

        // The request is sent asynchronously. Its result comes back through onSuccess or
        // onFailure, and both paths end in showTransactions or showError, which clear isLoading.
        HttpHelper.getInstance().newCall(new GetTransactionWalletAddressRequest(walletAddress, "2", page))
                .enqueue(new JsonCallback(GetTransactionByWalletAddressResponse.class) {
                    @Override
                    public void onSuccess(Object data, Response response, Call call) {
                        handleResponse((GetTransactionByWalletAddressResponse) data, response, call);
                    }

                    public void handleResponse(GetTransactionByWalletAddressResponse result, Response response, Call call) {
                        if (result != null) {

                            // Only code 200 reaches the list. Other codes and a null result go to
                            // showError, which leaves the list as it is and ends the load.
                            if (result.getCode() == TimeBasicResponse.CODE_SUCCESS) {
                                showTransactions(result);
                            } else {
                                showError(result.getCode(), result.getMsg());
                            }
                        } else {
                            showError(-100, "网络错误!");
                        }
                    }

                    @Override
                    public void onFailure(Exception e, Call call) {
                        // A transport failure ends the load like an error response does, leaving
                        // the list untouched.
                        showError(-100, AppContext.getContext().getString(R.string.no_network));
                    }
                });
    }

    private void showTransactions(GetTransactionByWalletAddressResponse result) {
        TransactionItem[] list = result.getData().getList();
        // The raw page is written to the shared transaction store on every successful response,
        // including refreshes and empty pages. A null list counts as length 0 below.
        DataManager.getInstance().getTransactionStore().setItems(list);
        int length = list == null ? 0 : list.length;

        int count = adapter.getCount() - 1;

        int sum = count + length;

        if (sum == 0) {//没有数据
            // The response arrives asynchronously, so getView() is used only while the fragment is
            // still attached.
            if (isAdded()) {
                // A ViewStub can be inflated only once and is no longer found after that, so the
                // null check skips inflation on later empty results.
                ViewStub stub = (ViewStub) getView().findViewById(R.id.no_data);
                if (stub != null) {
                    stub.inflate();
                }
                ((TextView) getView().findViewById(R.id.no_data_content)).setText(R.string.no_WalletDetails);
                View noDataView = getView().findViewById(R.id.layout_no_data);
                if(noDataView!=null&&noDataView.getVisibility()!=View.VISIBLE){
                    noDataView.setVisibility(View.VISIBLE);
                }


            }

        } else if(isAdded()){
            // Rows are present, so any no-data view shown earlier is hidden again.
            View noDataView = getView().findViewById(R.id.layout_no_data);
            if(noDataView!=null&&noDataView.getVisibility()!=View.GONE){
                noDataView.setVisibility(View.GONE);
            }
            listView.setVisibility(View.VISIBLE);
        }
        // Cleared before the rows are applied, so a scroll set off by the new rows can start the
        // next load.
        isLoading = false;

        // A refresh replaces the rows and sets page to 1, because page 1 was requested. It returns
        // early so the load-more paging below cannot increment page again. If
        // the page is empty, the old rows stay.
        if (isRefreshing) {
            isRefreshing = false;
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            if (length > 0) {
                page = 1;
                adapter.clearData();
                adapter.addData(Arrays.asList(list));
                adapter.setFooterState(0);
            }

            return;
        }
        // When the adapter is unchanged since loadTransactions, the adapter-based count equals
        // lastIndex, so hasNext is simply whether the page brought rows. For example, 20 shown
        // rows (lastIndex 19) plus 20 new items give a sum of 39 > 19, so page advances and the
        // rows append. An empty page gives 19, which is not above 19.
        boolean hasNext = sum > lastIndex;
        if (hasNext) {
            page++;
        }
        // Footer state 1 is set when a load starts, 0 after rows arrive, and 2 after a page with
        // nothing new. onScrollEnd loads only in state 0, so state 2 stops that path from asking
        // again.
        adapter.setFooterState(hasNext ? 0 : 2);
        if (hasNext) {
            adapter.addData(Arrays.asList(list));
        }
    }

    private void showError(int code, String errorMsg) {
        // Ends the load and the pull as showTransactions does, so a scroll or a pull can ask again.
        isLoading = false;
        isRefreshing = false;
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Starts a load-more when the list scrolls close to its end. The outer isLoading flag keeps it
     * from firing a second request.
     */
    private final class LoadMoreScrollListener implements AbsListView.OnScrollListener {
        /**
         * 上次处理过的第一个可见Item
         */
        private int firstVisibleItem = -1;
        private int scrollState;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // onScroll fires many times for one position. Returning while the first visible row is
            // unchanged handles each position once.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL ||
                    this.firstVisibleItem == firstVisibleItem) {
                return;
            }
            this.firstVisibleItem = firstVisibleItem;
            // One row of slack triggers the load just before the end. For example, first 10,
            // visible 9 and total 20 give 10 + 9 + 1 = 20 >= 20, so it loads.
            if (firstVisibleItem + visibleItemCount + 1 >= totalItemCount) {
                if (isLoading) {
                    return;
                }
                if (adapter != null) {
                    loadTransactions(false);
                    // The footer switches to its loading state (1) after the request is started.
                    // showTransactions later sets it to 0 or 2.
                    adapter.setFooterState(1);
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int newState) {
        }
    }




    /**
     * Binds TransactionItem rows: the direction and sign come from comparing addresses, and the
     * icon, progress bar and visible amount come from txStatus. It also triggers load-more when
     * the base adapter reports a scroll end.
     */
    class TransactionAdapter extends BaseListAdapter<TransactionItem> {

        public TransactionAdapter(Context context, int resource, List<TransactionItem> data) {
            super(context, resource, data);
        }

        @Override
        protected ItemHolder createViewHolder(ViewGroup parent) {
            return new ItemViewHolder(inflateItem(parent), this);
        }

        @Override
        protected void onScrollEnd(int status) {
            // Loads only when the footer is in state 0 and no load is running, then marks the
            // footer as loading, the same as the scroll listener does.
            if ((status == 1) && (getFooterState() == 0) && (!isLoading)) {
                loadTransactions(false);

                setFooterState(1);
            }
        }

        @Override
        protected View bindView(View v, TransactionItem data) {
            TextView price = (TextView) v.findViewById(R.id.score);
            TextView totalPrice = (TextView) v.findViewById(R.id.balance_center_value);
            TextView transStatus = (TextView) v.findViewById(R.id.trans_status);

            // The amount arrives as a string and is parsed as a double, so a non-numeric value
            // throws NumberFormatException here before anything is displayed.
            String amount = AmountFormatter.toAmountString(Double.valueOf(Double.parseDouble(data.getAmount())));
            // If the from-address equals this wallet's address, the row is outgoing: red with a
            // minus sign, titled with the counterparty's to-address. Anything else is incoming and
            // shown green with a plus sign. The comparison is an exact, case-sensitive string
            // match.
            if(data.getFromAddress().equals(walletAddress)){
                ((TextView) v.findViewById(R.id.title)).setText(data.getToAddress());
                price.setTextColor(getResources().getColor(R.color.colorRed));
                price.setText("-" + AmountFormatter.formatAmount(""+amount));
                totalPrice.setText("-" + AmountFormatter.formatAmount(""+amount));
                totalPrice.setTextColor(getResources().getColor(R.color.colorRed));
                //设置>已减，<绿增
                data.setIsLargeZero(2);
                // Kept for the status switch below, which picks the transfer-out or transfer-in
                // icon for completed rows.
                isOutgoing = true;
            }else{
                ((TextView) v.findViewById(R.id.title)).setText(data.getFromAddress());
                price.setTextColor(getResources().getColor(R.color.colorGreen));
                price.setText("+" + AmountFormatter.formatAmount(""+amount));
                totalPrice.setText("+" + AmountFormatter.formatAmount(""+amount));
                totalPrice.setTextColor(getResources().getColor(R.color.colorGreen));
                data.setIsLargeZero(1);
                isOutgoing = false;
            }

            // The time is a seconds timestamp string. The date cell is set and shrunk to fit only
            // when the string is non-empty.
            if(Tools.isNotEmpty(data.getTime())){
                ((TextView) v.findViewById(R.id.date)).setText(formatTime(data.getTime()));
                fitTextSize((TextView) v.findViewById(R.id.date));
            }


            ((TextView) v.findViewById(R.id.tip)).setText("");
            // The progress bar is hidden before the switch, and only status 1 shows it again.
            v.findViewById(R.id.progress_bar).setVisibility(View.GONE);
            // txStatus selects the row style: 0 waiting, 1 confirming with a progress bar, 2
            // failed, 3 completed. Statuses 0 to 2 show price with a status label and hide
            // totalPrice.
            switch (data.getTxStatus()) {
                // 等待确认
                case 0:
                    ((ImageView) v.findViewById(R.id.imgtype)).setBackgroundResource(R.drawable.withdraw_icon_loading_little);
                    transStatus.setText(R.string.txt_record_waiting);
                    totalPrice.setVisibility(View.GONE);
                    price.setVisibility(View.VISIBLE);
                    transStatus.setVisibility(View.VISIBLE);
                    v.findViewById(R.id.progress_bar).setVisibility(View.GONE);

                    break;
                case 1:
                    ((ImageView) v.findViewById(R.id.imgtype)).setBackgroundResource(R.drawable.withdraw_icon_loading_little);
                    transStatus.setText(R.string.txt_wallet_record_confirming);
                    v.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);

                    ViewGroup.LayoutParams params=v.findViewById(R.id.progress_bar).getLayoutParams();
                    // The progress value scales the measured list width. For example, 0.5 on a
                    // 1080 px list gives a 540 px bar, and before itemWidth is measured the bar is
                    // 0 px wide.
                    params.width=(int) (itemWidth * data.getTxProgress());
                    v.findViewById(R.id.progress_bar)
                            .setLayoutParams(params);

                    totalPrice.setVisibility(View.GONE);
                    price.setVisibility(View.VISIBLE);
                    transStatus.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ((ImageView) v.findViewById(R.id.imgtype)).setBackgroundResource(R.drawable.withdraw_icon_errow);
                    transStatus.setText(R.string.txt_wallet_record_failure);
                    totalPrice.setVisibility(View.GONE);
                    price.setVisibility(View.VISIBLE);
                    transStatus.setVisibility(View.VISIBLE);
                    v.findViewById(R.id.progress_bar).setVisibility(View.GONE);

                    break;
                case 3:
                    // A completed row shows only totalPrice, and its icon follows the direction
                    // set above.
                    price.setVisibility(View.GONE);
                    v.findViewById(R.id.progress_bar).setVisibility(View.GONE);

                    //交易成功
                    if(isOutgoing){
                        ((ImageView) v.findViewById(R.id.imgtype)).setBackgroundResource(R.drawable.withdraw_icon_transferout);
                    }else {
                        ((ImageView) v.findViewById(R.id.imgtype)).setBackgroundResource(R.drawable.withdraw_icon_transferin);
                    }
                    totalPrice.setVisibility(View.VISIBLE);
                    ((TextView) v.findViewById(R.id.trans_status)).setVisibility(View.GONE);
                    break;
            }

            return v;
        }

        private void fitTextSize(TextView textView){
            // The check is posted so the TextView has been laid out and getWidth() reports its
            // real width.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    float size = textView.getTextSize();
                    int width = (int) textView.getPaint().measureText((textView.getText().toString().trim()));
                    Log.e("TextWith==", textView.getWidth()+"==dd");
                    // Shrinks the font 1 px at a time until the trimmed text fits. For example,
                    // text measuring 300 px in a 280 px view is reduced until it measures 280 px
                    // or less.
                    while (width>textView.getWidth()){
                        size -= 1;
                        // getTextSize() 返回像素值，按像素单位设置
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        width = (int) textView.getPaint().measureText((textView.getText().toString().trim()));
                    }
                }
            });
        }

        /**
         * Converts a seconds timestamp to "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
         * An empty string gives "--".
         */
        private String formatTime(String time) {
            if (TextUtils.isEmpty(time)) {
                return "--";
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Parsing throws NumberFormatException for a non-numeric string. Seconds are
            // multiplied by 1000 because Date takes milliseconds.
            Long timestamps = new Long(time);
            String timeStr = sdf.format(new Date(timestamps * 1000L));
            return timeStr;
        }

    }
}
