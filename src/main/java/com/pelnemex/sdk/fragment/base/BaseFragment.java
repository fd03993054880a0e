package com.pelnemex.sdk.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.misaza.time.wallet.basiclib.util.CustomDialogUtils;
import com.misaza.time.wallet.heromvp.factory.RequiresPresenter;
import com.misaza.time.wallet.heromvp.presenter.Presenter;
import com.pelnemex.sdk.util.ToastUtil;
import com.pelnemex.sdk.util.analytics.EventLogger;

/**
 * A page of the wallet host: it names its layout and its tab button (0: the tab it is opened
 * from), makes the presenter its {@link RequiresPresenter} names, and opens other pages by layout
 * id through {@link FragmentStack}.
 */
public abstract class BaseFragment<P extends Presenter> extends Fragment {
    private final int layoutId;
    private final int tabId;
    private P presenter;
    private CustomDialogUtils loading;
    /** Flow state the page was opened with (0: none). */
    int entryType;
    Object entryArgs;

    public BaseFragment(@LayoutRes int layoutId, @IdRes int tabId) {
        this.layoutId = layoutId;
        this.tabId = tabId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getTabId() {
        return tabId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId, container, false);
    }

    @SuppressWarnings("unchecked")
    public P getPresenter() {
        RequiresPresenter annotation = getClass().getAnnotation(RequiresPresenter.class);
        if (presenter == null && annotation != null) {
            try {
                presenter = (P) annotation.value().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            presenter.create(null);
            presenter.takeView(this);
        }
        return presenter;
    }

    @Override
    public void onDestroy() {
        dismissLoadingDialog();
        if (presenter != null) {
            presenter.dropView();
            presenter.destroy();
        }
        super.onDestroy();
    }

    public void showLoadingDialog(Context context, String message) {
        dismissLoadingDialog();
        loading = new CustomDialogUtils(context);
        loading.showLoadingDialog(message, false);
    }

    public void showLoadingDialog(Context context, @StringRes int message) {
        showLoadingDialog(context, context.getString(message));
    }

    public void dismissLoadingDialog() {
        if (loading != null) {
            loading.dismissLoadingDialog();
            loading = null;
        }
    }

    public void showShortToast(String message) {
        ToastUtil.show(message, Toast.LENGTH_SHORT);
    }

    public void trackEvent(String page, String event) {
        EventLogger.getInstance().logEvent(page, event);
    }

    /** Opens the page of this layout on its tab's stack. */
    public void openPage(@LayoutRes int layoutId) {
        openPage(layoutId, 0, null);
    }

    /** Opens the page with a flow: an entry type (1: the home withdraw) and what it carries on. */
    public void openPage(@LayoutRes int layoutId, int entryType, Object args) {
        FragmentStack.getInstance().open(layoutId, entryType, args);
    }
}
