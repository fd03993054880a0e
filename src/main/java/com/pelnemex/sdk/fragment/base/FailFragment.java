/*
 * Binds a failure page's five text views after BackFragment has inflated the layout and wired the
 * header, and routes clicks on the action button and the tip to this page's onClick.
 */
package com.pelnemex.sdk.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnemex.sdk.R;

/** A failure page: title, result, info, the action button (R.id.btn_finish) and a tip link. */
public class FailFragment extends BackFragment {
    protected TextView titleView;
    protected TextView resultView;
    protected TextView infoView;
    protected TextView actionButton;
    protected TextView tipView;

    public FailFragment(int layoutId, int tabId) {
        super(layoutId, tabId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.title);
        resultView = (TextView) view.findViewById(R.id.result);
        infoView = (TextView) view.findViewById(R.id.info);
        actionButton = (TextView) view.findViewById(R.id.btn_finish);
        tipView = (TextView) view.findViewById(R.id.tip);
        // BackFragment.onClick only acts on btn_back, so a subclass overrides onClick to react to
        // these two; both views must exist in the layout, as they are used without a null check.
        actionButton.setOnClickListener(this);
        tipView.setOnClickListener(this);
        return view;
    }
}
