/*
 * Runs one search box over transaction hashes, addresses and block numbers and shows the matching
 * result panel. InputValidator sorts each query. Hashes and block numbers go to QueryPresenter,
 * whose found callbacks read the cached result back from DataManager's QueryState. Addresses are
 * written to QueryState and handed to the address page. queryType and lastQueryType together
 * decide whether a found callback may draw its panel, and showNoResult resets both. Result fields
 * act as links that start a new search from their own text, and onResume rebuilds the screen from
 * QueryState, re-sending the request when the state needs a reload.
 */
package com.pelnemex.sdk.fragment.query;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.misaza.time.wallet.heromvp.factory.RequiresPresenter;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.contract.QueryContract;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.data.QueryState;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.http.bean.BlockHeightItem;
import com.pelnemex.sdk.http.bean.BlockHeightTransactionList;
import com.pelnemex.sdk.http.bean.TransactionResultByHash;
import com.pelnemex.sdk.presenter.QueryPresenter;
import com.pelnemex.sdk.util.AmountFormatter;
import com.pelnemex.sdk.util.InputValidator;
import com.pelnemex.sdk.util.analytics.EventLogger;
import com.pelnemex.sdk.util.input.ClearTextWatcher;
import com.pelnemex.sdk.util.input.PasswordMasker;

import java.util.List;

@RequiresPresenter(QueryPresenter.class)
public class QuerySubFragment extends BackFragment<QueryPresenter> implements
        View.OnClickListener, QueryContract.QueryView {
    private EditText searchEdit;

    private LinearLayout noConditionLayout;

    private ScrollView hashResultView;
    private TextView txHashView;
    private TextView blockHeightView;
    private TextView hashStampView;

    private TextView hashSendView;

    private TextView receiveView;
    private TextView amountView;

    private TextView blockHeightValueView;
    private TextView blockTimeStampView;
    private TextView transactionCountView;
    private TextView currentHashView;
    private TextView hashParentView;

    private ScrollView blockResultView;

    private View txResultView;
    private TextView accountNameView;
    private TextView timeStampView;
    private ListView txListView;

    private View nothingView;
    private TextView nothingTextView;

    /**
     * Kept from onCreateView so that TxListAdapter can inflate its rows, so the adapter can only
     * be built after the view exists.
     */
    private LayoutInflater inflater;

    // Query types: 1 = transaction hash, 3 = block
    private int queryType = 0;
    /**
     * Last text searched. showNoResult shows the nothing view only when this is non-empty, and
     * onResume reloads it from QueryState.
     */
    private String query = "";
    /**
     * Type of the search this fragment last started itself: 1 from searchTransaction, 3 from
     * searchBlock. The found callbacks accept a result whose type matches either this or
     * queryType.
     */
    private int lastQueryType = 0;

    /**
     * Loading flag last passed to updateLoadingState, so setLoadingState can skip repeated calls
     * and onResume can apply it again.
     */
    private boolean loading;

    public QuerySubFragment() {
        super(R.layout.fragment_query_sub, R.id.btn_query);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        this.inflater = inflater;
        bindViews(v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        PasswordMasker.apply(searchEdit, new ClearTextWatcher());
    }

    @Override
    public void onClick(View v) {
        // The query text field and the query icon share this branch.
        if (v.getId() == R.id.query ||
                v.getId() == R.id.query_icon) {
            String queryStr = searchEdit.getText().toString().trim();
            // Empty after trimming: every panel is cleared and the prompt layout is shown, and no
            // request is made.
            if (TextUtils.isEmpty(queryStr)) {
                hideAllResults();
                noConditionLayout.setVisibility(View.VISIBLE);
                return;
            } else {
                // Stored before classification, so a later showNoResult sees a non-empty query and
                // shows the nothing view.
                query = queryStr;
                // Order matters: the text is tried as a hash first, then as an address, then as a
                // block number, and the first match wins.
                if (InputValidator.isHash(queryStr)) {
                    searchTransaction(queryStr);
                } else if (InputValidator.isAddress(queryStr)) {
                    // Addresses are not queried here. The text goes into QueryState with the flag
                    // true, and the address page takes over.
                    DataManager.getInstance().getQueryState().setAddressQuery(queryStr, true);
                    openPage(R.layout.fragment_query_by_address);
                } else if (InputValidator.isBlockNumber(queryStr)) {
                    searchBlock(queryStr, 2);
                } else {
                    // Matches none of the three forms, so the nothing panel is shown without any
                    // request.
                    hideAllResults();
                    resultPanel.setVisibility(View.VISIBLE);
                    nothingView.setVisibility(View.VISIBLE);
                }

                // Logged for every non-empty query, whether or not it was recognised.
                EventLogger.getInstance().logEvent("QueryMainFragment", "transaction_querybtn");
            }

        } else if (v.getId() == R.id.btn_back) {
            backToPage(R.layout.fragment_query_main);
        } else if (v.getId() == R.id.tx_hash_id) {
            String hash = txHashView.getText().toString();
            // Set before searchTransaction because showHashResult copies searchEdit into
            // txHashView.
            searchEdit.setText(hash);
            searchTransaction(hash);
        } else if (v.getId() == R.id.block_height_value) {
            String height = blockHeightView.getText().toString();
            searchEdit.setText(height);
            searchBlock(height, 2);
        } else if (v.getId() == R.id.hash_send) {
            String address = hashSendView.getText().toString();
            searchEdit.setText(address);
            DataManager.getInstance().getQueryState().setAddressQuery(address, true);
            openPage(R.layout.fragment_query_by_address);
        } else if (v.getId() == R.id.receive_value) {
            String address = receiveView.getText().toString();
            searchEdit.setText(address);
            DataManager.getInstance().getQueryState().setAddressQuery(address, true);
            openPage(R.layout.fragment_query_by_address);
        } else if (v.getId() == R.id.transaction_count) {
            // Opens the transaction list of the cached block. showBlockResult disables this link
            // when that list is empty.
            showBlockTransactions();
        } else if (v.getId() == R.id.hash_parent) {
            // The parent hash is searched with type 1 and is not copied into the search box here.
            // showBlockResult writes the block number there once the block arrives.
            String parent = hashParentView.getText().toString();
            searchBlock(parent, 1);
        } else {
            // Every other click is left to BackFragment.
            super.onClick(v);
        }
    }

    @Override
    public void showLoading() {
        // Skipped when the fragment is detached, because the dialog needs an activity.
        if (getActivity() != null) {
            showLoadingDialog(getActivity(), getString(R.string.querying));
        }
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showEmptyResult(String msg) {
        // msg is not displayed; the generic nothing view is used for every empty result.
        showNoResult();
    }

    /**
     * Draws the hash panel when the search just started here (lastQueryType 1) or the current type
     * (queryType 1) is a transaction. queryType takes lastQueryType only while it is still 0.
     * Example: after onResume restores a hash query, queryType is 1 and lastQueryType is 0, so the
     * second branch draws it. With both at 0 the result is ignored, though setLoadingState still
     * runs.
     */
    @Override
    public void onTransactionFound() {
        setLoadingState(true);
        if (lastQueryType == 1) {
            if (queryType == 0) {
                queryType = lastQueryType;
                showHashResult();
            } else {
                showHashResult();
            }
        } else if (queryType == 1) {
            showHashResult();
        }
    }

    /**
     * Same gate as onTransactionFound but for type 3: either a block search started here or a
     * current block query draws the block panel.
     */
    @Override
    public void onBlockFound() {
        setLoadingState(true);
        if (lastQueryType == 3) {
            if (queryType == 0) {
                queryType = lastQueryType;
                showBlockResult();
            } else {
                showBlockResult();
            }
        } else {
            if (queryType == 3) {
                showBlockResult();
            }
        }
    }

    /**
     * Replaces the block panel with the block's transaction list, headed by the block number and
     * timestamp. A null or empty list falls back to showNoResult. QueryState must still hold a
     * block result.
     */
    private void showBlockTransactions() {
        BlockHeightItem result = DataManager.getInstance().getQueryState().getBlockResult();

        List<BlockHeightTransactionList> txs = result.getTransactionsContentList();
        if (txs == null || txs.size() == 0) {
            showNoResult();
            return;
        }

        hideAllResults();
        txResultView.setVisibility(View.VISIBLE);
        accountNameView.setText(result.getBlockNumber());
        timeStampView.setText(result.getBlcokTimestamp());

        if (txs != null && txs.size() > 0) {
            txListView.setAdapter(new TxListAdapter(R.layout.query_result_block_item, txs));
        }
    }

    /**
     * Shared failure path. It zeroes both type fields so the found callbacks match nothing until a
     * new search sets lastQueryType, then shows resultPanel with every result panel hidden. The
     * nothing view appears only if something was searched.
     */
    private void showNoResult() {
        resultPanel.setVisibility(View.VISIBLE);
        queryType = 0;
        lastQueryType = 0;
        hideAllResults();
        if (query.length() > 0) {
            nothingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the query text and type from QueryState, then either re-sends the request or draws
     * the cached result.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Applies the loading flag kept in this fragment again before anything else can change it.
        updateLoadingState(loading);

        QueryState state = DataManager.getInstance().getQueryState();
        searchEdit.setText(state.getQuery());
        queryType = state.getQueryType();
        query = state.getQuery();

        // A reload re-sends the request and leaves drawing to onTransactionFound or onBlockFound.
        // lastQueryType is not touched, so those callbacks can rely on the queryType set just
        // above.
        if (state.needsReload()) {
            switch (state.getQueryType()) {
                case 1:
                    restoreHashQuery(state.getQuery());
                    break;
                case 3:
                    restoreBlockQuery(state.getQuery());
                    break;
            }
        } else {
            // No reload: the cached result is drawn directly, and the nothing view is shown if it
            // is missing. Types other than 1 and 3 draw nothing.
            setLoadingState(true);
            switch (state.getQueryType()) {
                case 1:
                    showHashResult();
                    break;
                case 3:
                    showBlockResult();
                    break;
            }
        }

        // Reached after either branch, so QueryState is told the resume was handled whichever path
        // ran.
        state.markRestored();
    }

    private void restoreHashQuery(String query) {
        getPresenter().queryTransaction(query);
    }

    private void restoreBlockQuery(String query) {
        getPresenter().queryBlock(query, 2);
    }

    /**
     * lastQueryType is set before the request so the found callback accepts the result even if it
     * comes back at once. The hash is then recorded in QueryState with the flag false.
     */
    private void searchTransaction(String query) {
        lastQueryType = 1;
        getPresenter().queryTransaction(query);
        DataManager.getInstance().getQueryState().setHashQuery(query, false);
    }

    /**
     * type is passed through to the presenter: 2 from the search box and height links, 1 from the
     * parent-hash link. lastQueryType is set first for the same reason as in searchTransaction.
     */
    private void searchBlock(String query, int type) {
        lastQueryType = 3;

        getPresenter().queryBlock(query, type);
        DataManager.getInstance().getQueryState().setBlockQuery(query, false);
    }

    /**
     * Draws the cached transaction from QueryState. A missing one goes to showNoResult.
     */
    private void showHashResult() {
        TransactionResultByHash hashResult = DataManager.getInstance().getQueryState().getHashResult();

        if (hashResult == null) {
            showNoResult();
            return;
        }

        hideAllResults();
        hashResultView.setVisibility(View.VISIBLE);
        if (hashResult != null) {
            // The hash shown is the search box text, not a field of the result, so callers must
            // fill searchEdit first.
            txHashView.setText(searchEdit.getText().toString());
            blockHeightView.setText(hashResult.getBlockNumber());
            hashStampView.setText(hashResult.getTimestamp());

            hashSendView.setText(hashResult.getFrom());

            receiveView.setText(hashResult.getTo());

            AmountFormatter.stripTrailingZeros(hashResult.getAmount());

            // The amount string must parse as a double. It then goes through toPlainString and
            // stripTrailingZeros, and TMT is appended with no space.
            amountView.setText(
                    AmountFormatter.stripTrailingZeros(
                            AmountFormatter.toPlainString(
                                    Double.parseDouble(hashResult.getAmount())))
                            + "TMT");
        }
    }

    /**
     * Draws the cached block from QueryState, or shows the nothing view when there is none.
     */
    private void showBlockResult() {
        BlockHeightItem result = DataManager.getInstance().getQueryState().getBlockResult();

        if (result == null) {
            showNoResult();
            return;
        }

        hideAllResults();

        blockResultView.setVisibility(View.VISIBLE);
        if (result != null) {
            // Overwrites the search box with the block number, so a block reached through its
            // parent hash shows its number there.
            searchEdit.setText(result.getBlockNumber());
            blockHeightValueView.setText(result.getBlockNumber());
            transactionCountView.setText(result.getTransactionsCount() + getString(R.string.transaction_inquiry_amount_y));
            blockTimeStampView.setText(result.getBlcokTimestamp());
            currentHashView.setText(result.getBlockHash());
            hashParentView.setText(result.getParentHash());
            // With no transaction list the count link is greyed and disabled, so
            // showBlockTransactions can't be reached from it. Otherwise it turns blue and
            // clickable.
            if (result.getTransactionsContentList() == null ||
                    result.getTransactionsContentList().size() == 0) {
                transactionCountView.setTextColor(ContextCompat.getColor(getActivity(),
                        R.color.colorLightBlack));
                transactionCountView.setEnabled(false);
            } else {
                transactionCountView.setTextColor(ContextCompat.getColor(getActivity(), R.color
                        .colorBlue));
                transactionCountView.setEnabled(true);
            }
        }
    }

    /**
     * updateLoadingState runs only when the flag changes, so two calls with true do the work once.
     */
    void setLoadingState(boolean loading) {
        if (loading != this.loading) {
            updateLoadingState(loading);
            this.loading = loading;
        }
    }

    /**
     * Hides the five result panels but leaves resultPanel alone; callers show that themselves when
     * needed.
     */
    private void hideAllResults() {
        nothingView.setVisibility(View.GONE);
        noConditionLayout.setVisibility(View.GONE);
        hashResultView.setVisibility(View.GONE);
        blockResultView.setVisibility(View.GONE);
        txResultView.setVisibility(View.GONE);
    }

    /**
     * Registers this fragment as click listener for the two query controls and the six result
     * links that onClick switches on. It ends by hiding every panel, so nothing shows before the
     * first search.
     */
    private void bindViews(View v) {
        searchEdit = v.findViewById(R.id.edit);

        v.findViewById(R.id.query).setOnClickListener(this);
        v.findViewById(R.id.query_icon).setOnClickListener(this);

        noConditionLayout = v.findViewById(R.id.query_no_condition);
        hashResultView = v.findViewById(R.id.query_result_hash);
        blockResultView = v.findViewById(R.id.query_result_block);
        txResultView = v.findViewById(R.id.query_tx);

        accountNameView = v.findViewById(R.id.account_name_value_tv);
        timeStampView = v.findViewById(R.id.time_stamp_des_value);
        txListView = v.findViewById(R.id.query_tx_list);
        nothingView = v.findViewById(R.id.query_nothing);
        nothingTextView = v.findViewById(R.id.query_nothing_text);

        txHashView = v.findViewById(R.id.tx_hash_id);
        blockHeightView = v.findViewById(R.id.block_height_value);
        hashStampView = v.findViewById(R.id.hash_stamp_des);
        hashSendView = v.findViewById(R.id.hash_send);
        receiveView = v.findViewById(R.id.receive_value);
        amountView = v.findViewById(R.id.amount_value);

        blockHeightValueView = v.findViewById(R.id.block_height_value_tv);
        blockTimeStampView = v.findViewById(R.id.block_height_time_stamp);
        transactionCountView = v.findViewById(R.id.transaction_count);
        currentHashView = v.findViewById(R.id.current_hash);
        hashParentView = v.findViewById(R.id.hash_parent);

        transactionCountView.setOnClickListener(this);
        hashParentView.setOnClickListener(this);
        txHashView.setOnClickListener(this);
        blockHeightView.setOnClickListener(this);
        receiveView.setOnClickListener(this);
        hashSendView.setOnClickListener(this);

        hideAllResults();
    }

    /**
     * Builds one row view per transaction up front and returns those same views on every request,
     * never reusing convertView, so every row stays alive as long as the adapter. getItem returns
     * the row view, not the transaction.
     */
    public class TxListAdapter extends BaseAdapter {
        /**
         * When false, isEnabled makes every row non-clickable; otherwise BaseAdapter's default
         * applies.
         */
        boolean enabled = true;
        View[] views;

        @Override
        public Object getItem(int position) {
            return getItemView(position);
        }

        @Override
        public boolean isEnabled(int position) {
            if (!enabled) return false;
            return super.isEnabled(position);
        }

        /**
         * txs must not be null, and its order becomes the row order.
         */
        public TxListAdapter(int layoutId, List<BlockHeightTransactionList> txs) {
            int size = txs.size();
            this.views = new View[size];
            for (int i = 0; i < size; ++i) {
                this.views[i] = createItemView(layoutId, txs.get(i));
            }
        }

        /**
         * Inflates a row with no parent, so the root layout params from the row layout are not
         * applied. Three fields become links: the hash starts a transaction search, and the sender
         * and receiver open the address page.
         */
        private View createItemView(int layoutId, final BlockHeightTransactionList tx) {
            View view = inflater.inflate(layoutId, null);

            TextView txHashView = view.findViewById(R.id.block_tx_hash);
            txHashView.setText(tx.getTxHash());
            txHashView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updating query as well keeps showNoResult treating this as a real search.
                    query = tx.getTxHash();
                    searchEdit.setText(query);
                    searchTransaction(query);
                }
            });

            ((TextView) view.findViewById(R.id.block_tx_from)).setText(tx.getFrom());
            view.findViewById(R.id.block_tx_from).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    query = tx.getFrom();
                    searchEdit.setText(query);

                    DataManager.getInstance().getQueryState().setAddressQuery(query, true);
                    openPage(R.layout.fragment_query_by_address);
                }
            });

            ((TextView) view.findViewById(R.id.block_tx_to)).setText(tx.getTo());
            view.findViewById(R.id.block_tx_to).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    query = tx.getTo();
                    searchEdit.setText(query);

                    DataManager.getInstance().getQueryState().setAddressQuery(query, true);
                    openPage(R.layout.fragment_query_by_address);
                }
            });

            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return views.length;
        }

        public View getItemView(int position) {
            return views[position];
        }

        /**
         * Ignores the recycled view and returns the prebuilt row for this position.
         */
        @Override
        public View getView(int position, View view, ViewGroup group) {
            return views[position];
        }
    }
}
