package com.misaza.time.wallet.heromvp.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.misaza.time.wallet.heromvp.factory.RequiresPresenter;
import com.misaza.time.wallet.heromvp.presenter.Presenter;

/**
 * Makes the presenter named by {@link RequiresPresenter} in onCreate and hands it this view; the
 * view is dropped in onDestroy, and the presenter destroyed when the activity finishes.
 */
public abstract class TimeMvpActivity<P extends Presenter> extends FragmentActivity {
    private P presenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequiresPresenter annotation = getClass().getAnnotation(RequiresPresenter.class);
        if (annotation != null) {
            try {
                presenter = (P) annotation.value().newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            presenter.create(savedInstanceState);
            presenter.takeView(this);
        }
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.dropView();
            if (isFinishing()) {
                presenter.destroy();
            }
        }
        super.onDestroy();
    }
}
