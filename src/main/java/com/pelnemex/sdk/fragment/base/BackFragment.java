package com.pelnemex.sdk.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.misaza.time.wallet.heromvp.presenter.Presenter;
import com.pelnemex.sdk.R;

/**
 * A page with a header: R.id.btn_back goes back, R.id.title shows the title set with setTitle
 * (also before the view exists).
 */
public class BackFragment<P extends Presenter> extends BaseFragment<P> implements View.OnClickListener {
    private CharSequence title;
    private int titleId;
    /** The query pages' result panel (R.id.query_result), under the names they read it by. */
    protected View noResultView, resultPanel;
    private boolean loaded;

    public BackFragment(@LayoutRes int layoutId, @IdRes int tabId) {
        super(layoutId, tabId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View back = view.findViewById(R.id.btn_back);
        if (back != null) {
            back.setOnClickListener(this);
        }
        showTitle(view);
        noResultView = resultPanel = view.findViewById(R.id.query_result);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setBackVisible(getBackStackCount() != 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            goBack();
        }
    }

    public void setTitle(@StringRes int id) {
        titleId = id;
        title = null;
        showTitle(getView());
    }

    public void setTitle(CharSequence text) {
        title = text;
        titleId = 0;
        showTitle(getView());
    }

    private void showTitle(View root) {
        TextView view = root == null ? null : (TextView) root.findViewById(R.id.title);
        if (view != null && (title != null || titleId != 0)) {
            view.setText(title != null ? title : getString(titleId));
        }
    }

    /** Shows the back arrow; by default while this tab has a page to go back to. */
    public void setBackVisible(boolean visible) {
        View back = getView() == null ? null : getView().findViewById(R.id.btn_back);
        if (back != null) {
            back.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Whether the page shows a loaded result. */
    public void updateLoadingState(boolean loaded) {
        this.loaded = loaded;
    }

    public void hideSoftInput() {
        View view = getView();
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Leaves this page; at a tab's root this closes the host. */
    public void goBack() {
        FragmentStack.getInstance().back();
    }

    /** Goes back to the page of this layout in this tab (opening it there if the tab has none). */
    public void backToPage(@LayoutRes int layoutId) {
        FragmentStack.getInstance().backTo(layoutId);
    }

    /** The pages below this one in its tab. */
    public int getBackStackCount() {
        return FragmentStack.getInstance().depthOf(this);
    }

    /** Opened inside a flow (entry type not 0). */
    public boolean isEmbedded() {
        return entryType != 0;
    }

    public int getEntryType() {
        return entryType;
    }

    public Object getEntryArgs() {
        return entryArgs;
    }
}
