/*
 * Searches by wallet address and pages through that address's transactions in a list, with the
 * balance and total count shown above it. Requests go through the presenter, and its callbacks
 * (showTransactions, onQueryError, onRequestBalance) read results from the shared QueryState held
 * by DataManager rather than from arguments. The loading flag, lastPosition and pageIndex tie
 * loadPage to showTransactions: loadPage records the list size and requests page pageIndex + 1,
 * and showTransactions uses the result count to decide whether to append and advance. Hash and
 * block-number inputs, and taps on a row's hash or block, are handed to the sub-query page through
 * QueryState, while taps on a row's addresses restart the search on this page.
 */
package com.pelnemex.sdk.fragment.query;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.misaza.time.wallet.heromvp.factory.RequiresPresenter;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.contract.WalletQueryContract;
import com.pelnemex.sdk.control.BaseListAdapter;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.data.QueryState;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.http.bean.TransactionItem;
import com.pelnemex.sdk.presenter.WalletQueryPresenter;
import com.pelnemex.sdk.util.AmountFormatter;
import com.pelnemex.sdk.util.InputValidator;
import com.pelnemex.sdk.util.analytics.EventLogger;
import com.pelnemex.sdk.util.input.ClearTextWatcher;
import com.pelnemex.sdk.util.input.PasswordMasker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 地址查询
 *
 */
@RequiresPresenter(WalletQueryPresenter.class)
public class QueryByWalletAddressFragment extends BackFragment<WalletQueryPresenter> implements View.OnClickListener, WalletQueryContract.WalletView {

    private EditText input;
    private LinearLayout noConditionLayout;
    private View accountLayout;
    private View nothingView;
    private TextView balanceView;
    private TextView detailsView;

    private ListView txList;
    /**
     * Replaced with a fresh empty adapter whenever a new address search starts, so rows from the
     * previous address are not kept; the inner-class listeners read this field each time rather
     * than a captured copy.
     */
    TransactionAdapter adapter;
    private boolean loading;//加载数据标志

    private int pageState = 0;
    private String queryText = "";
    private int searchMode = 0;
    private int pageIndex = 0;

    /**
     * Adapter count minus one, taken when a page request starts; showTransactions compares the
     * result count against it to decide whether more rows arrived.
     */
    private int lastPosition;

    public QueryByWalletAddressFragment() {
        super(R.layout.fragment_query_by_address, R.id.btn_query);
    }

    protected void loadPage() {
        lastPosition = adapter.getCount() - 1;
        // Set before the request so the scroll listener and the footer do not start a second load
        // while this one is pending. showTransactions and onQueryError clear it.
        loading = true;
        // The address comes from the input field, not from queryText, so callers must set the
        // field before calling; the page sent is one past pageIndex, which showTransactions
        // advances.
        getPresenter().queryTransactions(input.getText().toString(), "1", pageIndex + 1);
    }

    @Override
    public View onCreateView(LayoutInflater themedInflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(themedInflater,container,savedInstanceState);
        bindViews(v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        PasswordMasker.apply(input, new ClearTextWatcher());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.query || v.getId() == R.id.query_icon) {
            String input = this.input.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                hideResults();
                noConditionLayout.setVisibility(View.VISIBLE);
                return;
            }
            queryText = input;
            // Checks run hash, then address, then block number, so an input that matches more than
            // one is handled by the first match.
            if (InputValidator.isHash(input)) {
                DataManager.getInstance().getQueryState().setHashQuery(input, true);
                openSubQuery();
            } else if (InputValidator.isAddress(input)) {
                // A new address gets an empty adapter so its first page is not appended to the
                // previous address's rows.
                if(adapter != null){
                    adapter = null;
                    adapter = new TransactionAdapter(getContext(),R.layout.query_result_hash_item,new ArrayList<TransactionItem>());
                    txList.setAdapter(adapter);
                }
                pageIndex = 0;
                searchTransaction(input);
            } else if (InputValidator.isBlockNumber(input)) {
                DataManager.getInstance().getQueryState().setBlockQuery(input, true);
                openSubQuery();
            } else {
                hideResults();
                noResultView.setVisibility(View.VISIBLE);
                nothingView.setVisibility(View.VISIBLE);
            }
            // Logged for every non-empty input, whether or not it matched a type.
            EventLogger.getInstance().logEvent("QueryMainFragment","transaction_querybtn");
        } else if (v.getId() == R.id.btn_back) {
            backToPage(R.layout.fragment_query_main);
        } else {
            super.onClick(v);
        }
    }

    private void openSubQuery() {
        openPage(R.layout.fragment_query_sub);
        // The field is cleared only after the system short animation time, so the text stays
        // visible while the page transition runs.
        input.postDelayed(new Runnable() {
            @Override
            public void run() {
                input.setText("");
            }
        }, getResources().getInteger(android.R.integer.config_shortAnimTime));
    }

    @Override
    public void onQueryError(String errorMessage) {
        // Cleared so a later scroll or footer can start another load.
        loading = false;
        showNoResult();
    }

    @Override
    public void onRequestBalance() {
        requestBalance();
    }

    @Override
    public void showTransactions() {
        String balance = DataManager.getInstance().getQueryState().getBalance();
        TransactionItem[] list = DataManager.getInstance().getQueryState().getTransactions();
        if (DataManager.getInstance().getQueryState().getResultCount()== 0){
            if(isAdded()){
                // The stub is found only until it is inflated, because inflating replaces it with
                // the layout, so later calls go straight to layout_no_data.
                ViewStub viewStub = (ViewStub) getView().findViewById(R.id.no_data);
                if (viewStub != null) {
                    viewStub.inflate();
                }
                View view = getView().findViewById(R.id.layout_no_data);
                txList.setVisibility(View.GONE);
                // The no-data view is shown only when no balance came back. Otherwise it is hidden.
                if ( view != null && balance == null){
                    view.setVisibility(View.VISIBLE);
                }else {
                    view.setVisibility(View.GONE);
                }
            }
        }else {
            if(isAdded()){
                View view = getView().findViewById(R.id.layout_no_data);
                if (view != null && view.getVisibility() != View.GONE){
                    view.setVisibility(View.GONE);
                }
                txList.setVisibility(View.VISIBLE);
            }
        }
        loading = false;
        // Example: if the adapter held 10 items when the request started, lastPosition is 9; a
        // result count of 25 advances pageIndex, sets footer state 0 and appends the page, while a
        // count of 9 sets footer state 2 and appends nothing. With an empty adapter lastPosition
        // is -1, so even a count of 0 counts as more.
        boolean hasMore = DataManager.getInstance().getQueryState().getResultCount() > lastPosition;
        if(hasMore){
            pageIndex++;
        }
        adapter.setFooterState(hasMore ? 0 : 2);
        if(hasMore){
            adapter.addData(Arrays.asList(list));
        }
        hideResults();
        accountLayout.setVisibility(View.VISIBLE);
        // The unit is appended after formatting, and fitTextSize then shrinks the font once the
        // view has its width.
        balanceView.setText(AmountFormatter.formatBalance(balance) + " TMT");
        fitTextSize(balanceView);
        detailsView.setText(String.format(getString(R.string.transaction_inquiry_type),DataManager.getInstance().getQueryState().getResultCount()+"")+getString(R.string.transaction_inquiry_amount_y));
    }

    private void showNoResult() {
        noResultView.setVisibility(View.VISIBLE);
        pageState = 0;
        searchMode = 0;
        hideResults();
        // The nothing view is shown only when a query text was entered.
        if (queryText.length() > 0) {
            nothingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // State is restored from QueryState; QueryMainFragment stores the matched address with
        // setAddressQuery(input, true) before opening this page.
        QueryState queryState = DataManager.getInstance().getQueryState();
        input.setText(queryState.getQuery());
        pageState = queryState.getQueryType();
        queryText = queryState.getQuery();
        if (queryState.needsReload()) {
            pageIndex = 0;
            restoreQuery(queryState.getQuery());
        }
        // Runs after the needsReload check, so that check sees the state as it was stored.
        queryState.markRestored();
    }

    /**
     * The text argument is not read; loadPage takes the address from the input field, which
     * onResume has just set to the same query.
     */
    private void restoreQuery(String text) {
        loadPage();
    }

    private void searchTransaction(String query) {
        pageIndex = 0;
        searchMode = 2;
        // The request goes out before the query is stored; loadPage sends the untrimmed field text
        // while QueryState gets the trimmed query with its flag false.
        loadPage();
        DataManager.getInstance().getQueryState().setAddressQuery(query, false);
    }

    private void requestBalance() {
        // Asks for the balance in TMT for the field's address under the current account id from
        // DataManager.
        getPresenter().queryBalance("TMT", input.getText().toString(), DataManager.getCurrentAccountId());
    }

    /**
     * GONE removes these sections from the layout; noResultView is not touched here, so callers
     * set it themselves.
     */
    private void hideResults() {
        nothingView.setVisibility(View.GONE);
        noConditionLayout.setVisibility(View.GONE);
        accountLayout.setVisibility(View.GONE);
    }

    private void bindViews(View v) {
        input = v.findViewById(R.id.edit);
        v.findViewById(R.id.query).setOnClickListener(this);
        v.findViewById(R.id.query_icon).setOnClickListener(this);
        noConditionLayout = v.findViewById(R.id.query_no_condition);
        accountLayout = v.findViewById(R.id.query_account);
        nothingView = v.findViewById(R.id.query_nothing);
        balanceView = v.findViewById(R.id.balance_value);
        detailsView = v.findViewById(R.id.transaction_details);
        txList = v.findViewById(R.id.account_tx_list);
        hideResults();
        txList.setOnScrollListener(new ScrollListener());
        // Initial empty adapter; address searches later swap it for a new one.
        adapter = new TransactionAdapter(getContext(),R.layout.query_result_hash_item,new ArrayList<TransactionItem>());
        txList.setAdapter(adapter);

    }

    /**
     * Binds TransactionItem rows and wires taps on their fields; as an inner class it reads and
     * replaces the fragment's adapter, loading and pageIndex.
     */
    public class TransactionAdapter extends BaseListAdapter<TransactionItem>{
        public TransactionAdapter(Context context, int resourceId, List<TransactionItem> list) {
            super(context, resourceId, list);
        }

        @Override
        protected ItemHolder createViewHolder(ViewGroup parent) {
            return new ItemViewHolder(inflateItem(parent), this);
        }

        @Override
        protected void onScrollEnd(int count) {
            // Loads only when the footer is in state 1, which the scroll listener sets when it
            // starts a load, the count is 1 and no request is pending.
            if(getFooterState() == 1){
                if(count == 1 && !loading){//加载更多数据
                    loadPage();
                    setFooterState(1);
                }
            }
        }

        @Override
        protected View bindView(View view, final TransactionItem item) {
            TextView hashView = view.findViewById(R.id.transaction_hash);
            hashView.setText(item.getTxHash());

            TextView blockHeightValue = view.findViewById(R.id.block_height_value);
            blockHeightValue.setText(item.getBlockNumber());

            TextView timeStampView = view.findViewById(R.id.wd_time_stamp);
            timeStampView.setText(item.getTime());

            TextView sendAddressValue = view.findViewById(R.id.item_send);
            sendAddressValue.setText(item.getFromAddress());

            TextView receiveAddressValue = view.findViewById(R.id.receive_value);
            receiveAddressValue.setText(item.getToAddress());

            TextView amountValue = view.findViewById(R.id.amount_value);
            // The amount string is parsed as a double before formatting, so it must hold a number
            // or parseDouble throws.
            String amountStr = AmountFormatter.formatAmount(Double.parseDouble(item.getAmount()));
            amountValue.setText(amountStr+"TMT");

            view.findViewById(R.id.transaction_hash).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hash and block taps hand the value to the sub-query page through QueryState,
                    // the same way onClick does for typed input.
                    DataManager.getInstance().getQueryState().setHashQuery(item.getTxHash(), true);
                    openPage(R.layout.fragment_query_sub);
                }
            });

            view.findViewById(R.id.block_height_value).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataManager.getInstance().getQueryState().setBlockQuery(item.getBlockNumber(), true);
                    openPage(R.layout.fragment_query_sub);
                }
            });
            view.findViewById(R.id.item_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the sender restarts the address search here: empty adapter, page 0,
                    // and the field is set before loadPage because loadPage reads it; QueryState
                    // is not updated on this path.
                    if(adapter != null){
                        adapter = null;
                        adapter = new TransactionAdapter(QueryByWalletAddressFragment.this.getContext(),R.layout.query_result_hash_item,new ArrayList<TransactionItem>());
                        txList.setAdapter(adapter);
                    }
                    pageIndex = 0;
                    input.setText(item.getFromAddress());
                    queryText = item.getFromAddress();
                    loadPage();
                }
            });

            view.findViewById(R.id.receive_value).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same as the sender tap, for the receiving address.
                    if(adapter != null){
                        adapter = null;
                        adapter = new TransactionAdapter(QueryByWalletAddressFragment.this.getContext(),R.layout.query_result_hash_item,new ArrayList<TransactionItem>());
                        txList.setAdapter(adapter);
                    }
                    pageIndex = 0;
                    input.setText(item.getToAddress());
                    queryText = item.getToAddress();
                    loadPage();
                }
            });
            return view;
        }
    }

    //列表滚动监听，接近底部时加载下一页
    private final class ScrollListener implements AbsListView.OnScrollListener   {

        /**
         * Last state reported by onScrollStateChanged; loads are skipped while the finger is
         * dragging the list.
         */
        private int scrollState;
        /**
         * Starts at -1 so the first onScroll call is not skipped as unchanged.
         */
        private int lastFirstVisible = -1;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // onScroll fires repeatedly for one position, so calls with the same first visible row
            // are ignored.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL || lastFirstVisible ==
                    firstVisibleItem) {
                return;
            }

            lastFirstVisible = firstVisibleItem;
            int lastIndex = firstVisibleItem + visibleItemCount - 1;
            // Example: first visible 5 with 6 rows visible gives lastIndex 10; with 12 items 10 +
            // 2 >= 12 starts a load, with 13 items it does not.
            if (lastIndex + 2 >= totalItemCount && !loading && adapter != null) {
                loadPage();
                adapter.setFooterState(1);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int newState) {
            if (scrollState != newState) {
                scrollState = newState;
            }
        }
    }

    private void fitTextSize(TextView tv) {
        // Posted so it runs after layout, when getWidth returns the laid-out width.
        tv.post(new Runnable() {
            @Override
            public void run() {
                float textSize = tv.getTextSize();
                int textViewWidth = tv.getWidth();
                int textWidth = (int) tv.getPaint().measureText(tv.getText().toString().trim());
                Log.e("TextWith==",textViewWidth+"==dd");
                // Shrinks the size one step at a time, remeasuring the trimmed text each time,
                // until it fits the view's width.
                while (textWidth > tv.getWidth()){
                    textSize -= 1;
                    tv.setTextSize(textSize);
                    textWidth = (int) tv.getPaint().measureText(tv.getText().toString().trim());
                }
            }
        });
    }

}
