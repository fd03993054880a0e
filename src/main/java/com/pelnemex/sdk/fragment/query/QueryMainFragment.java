/*
 * Entry screen of the chain query: shows the newest block and its produce time, and routes a typed
 * search to the page that handles it. The presenter loads the last block on create, on the back
 * button and whenever the fragment is shown again, then calls showLastBlock, which reads the
 * result from the shared QueryState rather than from arguments. A search is classified as hash,
 * address or block number, stored in QueryState with its flag set to true, and the matching page
 * is opened. The input is cleared after the transition, so the text stays visible while it runs.
 */
package com.pelnemex.sdk.fragment.query;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.misaza.time.wallet.heromvp.factory.RequiresPresenter;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.contract.QueryMainContract;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.http.bean.LastBlockInfo;
import com.pelnemex.sdk.presenter.QueryMainPresenter;
import com.pelnemex.sdk.util.InputValidator;
import com.pelnemex.sdk.util.input.ClearTextWatcher;
import com.pelnemex.sdk.util.input.PasswordMasker;

/**
 * 链上查询
 *
 */
@RequiresPresenter(QueryMainPresenter.class)
public class QueryMainFragment extends BackFragment<QueryMainPresenter> implements View.OnClickListener, QueryMainContract.MainView {

    private EditText input;
    private LinearLayout mainLayout;
    private LinearLayout noConditionLayout;
    private TextView lastBlockValue;
    private TextView lastBlockTime;
    private View nothingView;
    private TextView nothingText;
    private ImageView loadingIcon;

    public QueryMainFragment() {
        super(R.layout.fragment_query_main, R.id.btn_query);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(v);
        // First load of the newest block, started as soon as the views are bound.
        getPresenter().loadLastBlock();
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        PasswordMasker.apply(input, new ClearTextWatcher());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.query || v.getId() == R.id.query_icon) {
            // Tracked before the empty check, so every press of the search controls is counted.
            trackSearchClick();
            String input = this.input.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                hideResults();
                noConditionLayout.setVisibility(View.VISIBLE);
                return;
            }
            // Checks run hash, then address, then block number; an input matching more than one
            // goes to the first match.
            if (InputValidator.isHash(input)) {
                DataManager.getInstance().getQueryState().setHashQuery(input, true);
                openSubQuery();
            } else if (InputValidator.isAddress(input)) {
                // The address page picks up this stored query in its onResume and loads it.
                DataManager.getInstance().getQueryState().setAddressQuery(input, true);
                openAddressQuery();
            } else if (InputValidator.isBlockNumber(input)) {
                DataManager.getInstance().getQueryState().setBlockQuery(input, true);
                openSubQuery();
            } else {
                hideResults();
                noResultView.setVisibility(View.VISIBLE);
                nothingView.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.btn_back) {
            // Back resets the screen: hides the no-result view, clears the input and reloads the
            // newest block.
            noResultView.setVisibility(View.GONE);
            input.setText("");
            getPresenter().loadLastBlock();
        } else {
            super.onClick(v);
        }
    }

    private void openSubQuery() {
        openPage(R.layout.fragment_query_sub);
        input.postDelayed(new Runnable() {
            @Override
            public void run() {
                input.setText("");
            }
        }, getResources().getInteger(android.R.integer.config_shortAnimTime));
    }

    private void openAddressQuery() {
        openPage(R.layout.fragment_query_by_address);
        // Cleared after the short animation time, as in openSubQuery.
        input.postDelayed(new Runnable() {
            @Override
            public void run() {
                input.setText("");
            }
        }, getResources().getInteger(android.R.integer.config_shortAnimTime));

    }

    @Override
    public void showLoading() {
        // Skipped when the fragment has no activity, since the dialog is built on it.
        if (getActivity() != null) {
            showLoadingDialog(getActivity(), getString(R.string.querying));
        }
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void onQueryError(String errorMessage) {
        showNoResult();
    }

    @Override
    public void showLastBlock() {
        hideResults();
        mainLayout.setVisibility(View.VISIBLE);
        LastBlockInfo info = DataManager.getInstance().getQueryState().getLastBlockInfo();
        // Null until the presenter has stored a block; the texts then keep their previous values.
        if(info != null){
            lastBlockValue.setText(info.getNewestBlock());
            // Produce time is shown with a seconds suffix.
            lastBlockTime.setText(info.getProduceTime()+"s");
        }

    }

    private void showNoResult() {
        noResultView.setVisibility(View.VISIBLE);
        hideResults();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void hideResults() {
        // INVISIBLE keeps these sections' space in the layout, unlike the GONE used on the address
        // page.
        mainLayout.setVisibility(View.INVISIBLE);
        nothingView.setVisibility(View.INVISIBLE);
        noConditionLayout.setVisibility(View.INVISIBLE);
    }

    private void bindViews(View v) {
        input = v.findViewById(R.id.edit);
        v.findViewById(R.id.query).setOnClickListener(this);
        v.findViewById(R.id.query_icon).setOnClickListener(this);
        mainLayout = v.findViewById(R.id.query_main_layout);
        noConditionLayout = v.findViewById(R.id.query_no_condition);
        nothingView = v.findViewById(R.id.query_nothing);
        nothingText = v.findViewById(R.id.query_nothing_text);
        lastBlockValue = v.findViewById(R.id.last_block_value);
        lastBlockTime = v.findViewById(R.id.last_block_time);
        loadingIcon = v.findViewById(R.id.query_icon_iv);
        // Loads the animated GIF into the icon; DiskCacheStrategy.SOURCE caches the source data on
        // disk.
        Glide.with(getContext()).load(R.drawable.perpetual_motion).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(loadingIcon);
        // Back button hidden on this screen; hideResults then leaves only mainLayout visible.
        setBackVisible(false);
        hideResults();
        mainLayout.setVisibility(View.VISIBLE);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When shown again, refreshes the newest block, clears leftover input and hides the
        // no-result view.
        if (!hidden) {
            getPresenter().loadLastBlock();
            if(input != null && !TextUtils.isEmpty(input.getText().toString().trim())){
                input.setText("");
            }
            noResultView.setVisibility(View.GONE);
        }
    }

    private void trackSearchClick() {
        trackEvent("QueryMainFragment", "transaction_querybtn");
    }
}
