/*
 * Binds a success page's six text views after BackFragment has inflated the layout and wired the
 * back button and title, then routes finish and tip clicks to this page's onClick.
 */
package com.pelnemex.sdk.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnemex.sdk.R;

/** A success page: title, message, sub message, warning, the finish button and a tip link. */
public class SuccFragment extends BackFragment {
    protected TextView titleView;
    protected TextView messageView;
    protected TextView subMessageView;
    protected TextView warningView;
    protected TextView finishButton;
    protected TextView tipView;

    public SuccFragment(int layoutId, int tabId) {
        super(layoutId, tabId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.title);
        // Message and sub message use the result and info ids.
        messageView = (TextView) view.findViewById(R.id.result);
        subMessageView = (TextView) view.findViewById(R.id.info);
        warningView = (TextView) view.findViewById(R.id.warning);
        finishButton = (TextView) view.findViewById(R.id.btn_finish);
        tipView = (TextView) view.findViewById(R.id.tip);
        // Only btn_back is handled by BackFragment.onClick, so a subclass overrides onClick for
        // these; both views must be in the layout, as they are used without a null check.
        finishButton.setOnClickListener(this);
        tipView.setOnClickListener(this);
        return view;
    }
}
