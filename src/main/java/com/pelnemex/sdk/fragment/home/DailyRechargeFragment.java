/*
 * Lists recharge contribution rewards that DailyRechargePresenter loads, as two-column rows of
 * amount and reward. The load runs from onCreateView and again whenever the page is unhidden, and
 * the presenter answers through showRecharge or onLoadFailed. Each result clears and rebuilds the
 * list: a header row from string resources, one row per config entry, and a trailing empty item
 * only when entries exist.
 */
package com.pelnemex.sdk.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaza.time.wallet.heromvp.factory.RequiresPresenter;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.contract.DailyRechargeContract;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.http.bean.RechargeContributionConfigData;
import com.pelnemex.sdk.http.response.GetRechargeContributionResponse;
import com.pelnemex.sdk.presenter.DailyRechargePresenter;

import java.util.List;

@RequiresPresenter(DailyRechargePresenter.class)
public class DailyRechargeFragment extends BackFragment<DailyRechargePresenter> implements DailyRechargeContract.RechargeView {
    private LinearLayout listLayout;
    /**
     * Kept from onCreateView so addItem can inflate rows when the presenter answers later.
     */
    private LayoutInflater inflater;
    public DailyRechargeFragment() {
        super(R.layout.fragment_daily_recharge, R.id.btn_home);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(R.string.contribution_recharge_title);
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        listLayout = view.findViewById(R.id.linear);
        getPresenter().loadRechargeContribution();
        return view;
    }


    /**
     * Inflated with a null parent, so the explicit width and height params below are the only ones
     * the row gets. Rows after the header overlap the one above by -(int)(density * 0.5 + 0.5) px,
     * for example -1 px at density 2.0.
     */
    private void addItem(String one,String two,int index) {
        View contentView = inflater.inflate(R.layout.item_daily_recharge, null);
        final TextView title =  contentView.findViewById(R.id.title);
        final TextView score =  contentView.findViewById(R.id.score);
        title.setText(one);
        score.setText(two);
        ViewGroup.MarginLayoutParams lp=new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        if (index>0) {
            // Pull each following row up by half a dp so adjacent borders overlap.
            lp.topMargin = -(int)(getResources().getDisplayMetrics().density *0.5f+0.5f);
        }
        listLayout.addView(contentView,lp);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            getPresenter().loadRechargeContribution();
        }
    }

    @Override
    public void showRecharge(GetRechargeContributionResponse response) {
        // Clearing first stops a reload after unhiding from duplicating the rows.
        listLayout.removeAllViews();
        List<RechargeContributionConfigData> list = response.getData();
        String amountTitle = getString(R.string.contribution_recharge_amount);
        String rewardTitle = getString(R.string.contribution_recharge_reward);
        addItem(amountTitle,rewardTitle,0);
        // A null or empty list leaves just the header row, with no trailing item.
        if (list != null && list.size() > 0) {
            for (int i = 0, len= list.size(); i < len; i++) {
                String amount = list.get(i).getRechargeAmount();
                String score = list.get(i).getContribution();
                // Indices are shifted by one so the header keeps index 0 and its zero margin.
                addItem(amount,score,i+1);
            }
            View contentView = inflater.inflate(R.layout.item_empty, null);
            listLayout.addView(contentView);
        }
    }

    @Override
    public void onLoadFailed(int code, String msg) {
        // The error code and message are not shown; the page switches to the no-network layout.
        openPage(R.layout.fragment_no_network);
    }
}
