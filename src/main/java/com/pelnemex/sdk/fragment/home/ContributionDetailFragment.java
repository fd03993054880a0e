/*
 * Shows the user's contribution entries in a list that grows by pages of 20, each page requested
 * with GetContributionDetailDetailRequest. The adapter's footer state acts as the load guard: 1
 * while a request runs, 0 when idle and more pages may exist, 2 once a page comes back shorter
 * than 20. Reaching the list's end calls load() only in state 0, so at most one request runs at a
 * time. A missing list or a network error opens the no-network page and sets the footer back to 0.
 */
package com.pelnemex.sdk.fragment.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.control.BaseListAdapter;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.GetContributionDetailDetailRequest;
import com.pelnemex.sdk.http.response.GetContributionDetailResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/** The user's contribution entries, 20 a page, the next page loaded at the list's end. */
public class ContributionDetailFragment extends BackFragment {
    private Adapter adapter;
    /**
     * Count of pages received so far; it starts at 0, so the first request asks for page 1.
     */
    private int page;

    public ContributionDetailFragment() {
        super(R.layout.fragment_contribution_detail, R.id.btn_home);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter must exist before load(), because load() sets its footer state right away.
        adapter = new Adapter();
        ((ListView) view.findViewById(R.id.list_contribution)).setAdapter(adapter);
        load();
    }

    private void load() {
        // Set before the call is queued, so a scroll to the end while this request runs does not
        // start a second one.
        adapter.setFooterState(1);
        // Asks for the page after the last one received; for example, after two pages page is 2
        // and this asks for page 3 with 20 entries.
        HttpHelper.getInstance().newCall(new GetContributionDetailDetailRequest(page + 1, 20))
                .enqueue(new JsonCallback<GetContributionDetailResponse>(GetContributionDetailResponse.class) {
                    @Override
                    public void onSuccess(GetContributionDetailResponse response, Response raw, Call call) {
                        // JsonCallback passes null when the body can't be read as this type, and
                        // data can also be absent; all these cases end with a null list.
                        List<GetContributionDetailResponse.Entry> list = response == null || response.getData() == null
                                ? null : response.getData().getList();
                        if (list == null) {
                            adapter.setFooterState(0);
                            openPage(R.layout.fragment_no_network);
                            return;
                        }
                        // Counted only on success, so a failed page is requested again with the
                        // same number.
                        page++;
                        adapter.addData(list);
                        // A full page of 20 leaves state 0 and the next scroll loads again; 7
                        // entries give 2 and loading stops. If the last page holds exactly 20, one
                        // more request returns 0 entries, which sets 2.
                        adapter.setFooterState(list.size() < 20 ? 2 : 0);
                    }

                    @Override
                    public void onFailure(Exception e, Call call) {
                        adapter.setFooterState(0);
                        openPage(R.layout.fragment_no_network);
                    }
                });
    }

    private class Adapter extends BaseListAdapter<GetContributionDetailResponse.Entry> {
        Adapter() {
            // Built in onViewCreated, when the fragment has a context; the list starts empty and
            // grows through addData.
            super(getContext(), R.layout.item_daily_online, new ArrayList<GetContributionDetailResponse.Entry>());
        }

        @Override
        protected ItemHolder createViewHolder(ViewGroup parent) {
            return new ItemViewHolder(inflateItem(parent), this);
        }

        /**
         * The time is whole seconds as text, times 1000 for Date; "90" becomes 90000 ms. It is
         * formatted in the device's default time zone, and the score gets a leading "+".
         */
        @Override
        protected View bindView(View row, GetContributionDetailResponse.Entry entry) {
            ((TextView) row.findViewById(R.id.title)).setText(entry.getTitle());
            ((TextView) row.findViewById(R.id.note)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
                    .format(new Date(Long.parseLong(entry.getTime()) * 1000)));
            ((TextView) row.findViewById(R.id.score)).setText("+" + entry.getContribution());
            return row;
        }

        @Override
        protected void onScrollEnd(int count) {
            // State 1 means a request is running and 2 means no more pages, so only 0 loads.
            if (getFooterState() == 0) {
                load();
            }
        }
    }
}
