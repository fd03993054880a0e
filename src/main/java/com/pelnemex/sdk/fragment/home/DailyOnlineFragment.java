/*
 * Lists the online-time contribution rules that DailyOnlinePresenter loads, as stacked rows in a
 * LinearLayout. onCreateView keeps the inflater and asks the presenter to load, and the load is
 * repeated each time the page is unhidden. The presenter answers through showContribution, which
 * rebuilds the whole list, or onLoadFailed, which opens the no-network page. A rebuilt list has a
 * header row made from string resources, one row per config entry and, when there are entries, a
 * trailing empty item.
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
import com.pelnemex.sdk.contract.DailyOnlineContract;
import com.pelnemex.sdk.data.OnlineContributionItem;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.http.bean.OnLineContributionConfigData;
import com.pelnemex.sdk.http.response.GetOnLineContributionResponse;
import com.pelnemex.sdk.presenter.DailyOnlinePresenter;

import java.util.List;

@RequiresPresenter(DailyOnlinePresenter.class)
public class
DailyOnlineFragment extends BackFragment<DailyOnlinePresenter> implements DailyOnlineContract.OnlineView {

    private LinearLayout listLayout;
    /**
     * Saved in onCreateView because addItem runs later, from the presenter callback.
     */
    private LayoutInflater inflater;
    public DailyOnlineFragment() {
        super(R.layout.fragment_daily_online, R.id.btn_home);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(R.string.contribution_online_title);
       View view =  super.onCreateView(inflater, container, savedInstanceState);
       this.inflater = inflater;
        listLayout = view.findViewById(R.id.linear);
        // listLayout and inflater are both set before the load starts, which showContribution
        // relies on.
        getPresenter().loadContribution();
        return view;
    }


    /**
     * The row is inflated with a null parent, so its own root layout params are dropped and
     * replaced by the explicit MATCH_PARENT by WRAP_CONTENT params. Index 0 is the header and
     * keeps a zero top margin.
     */
    private void addItem(OnlineContributionItem contributionItem,int index) {
        View contentView = inflater.inflate(R.layout.item_daily_online, null);
        final TextView title =  contentView.findViewById(R.id.title);
        final TextView note =  contentView.findViewById(R.id.note);
        final TextView score =  contentView.findViewById(R.id.score);
        title.setText(contributionItem.title);
        note.setText(contributionItem.note);
        score.setText(contributionItem.score);
        ViewGroup.MarginLayoutParams lp=new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // With density 2.0 the margin is -(int)(1.0 + 0.5) = -1 px, and with 3.0 it is -(int)(2.0)
        // = -2 px; adding 0.5 rounds to the nearest pixel.
        if (index>0) {
            // Pull each following row up by half a dp so adjacent borders overlap.
            lp.topMargin = -(int)(getResources().getDisplayMetrics().density *0.5f+0.5f);
        }
        listLayout.addView(contentView,lp);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            getPresenter().loadContribution();
        }
    }

    @Override
    public void showContribution(GetOnLineContributionResponse getOnLineContributionResponse) {
        // Clearing first stops reloads from onHiddenChanged from appending duplicate rows.
        listLayout.removeAllViews();
        List<OnLineContributionConfigData> list = getOnLineContributionResponse.getData();
        OnlineContributionItem contributionItem = new OnlineContributionItem(getString(R.string.daily_online_title), getString(R.string.daily_online_note), getString(R.string.daily_online_score));
        addItem(contributionItem,0);
        // With a null or empty list only the header is shown and no trailing item is added.
        if (list != null && list.size() > 0) {
            for (int i = 0, len= list.size(); i < len; i++) {
                String range = list.get(i).getRange();
                String interval = list.get(i).getInterval();
                String contribution = list.get(i).getContribution();
                contributionItem = new OnlineContributionItem(range, interval, contribution);
                // Data rows start at index 1 because the header took 0, so each of them gets the
                // overlap margin.
                addItem(contributionItem,i+1);
            }

            // Added without params, so it takes the LinearLayout's default layout params.
            View contentView = inflater.inflate(R.layout.item_empty, null);
            listLayout.addView(contentView);
        }
    }

    @Override
    public void onLoadFailed(int code, String msg) {
        openPage(R.layout.fragment_no_network);
    }
}
