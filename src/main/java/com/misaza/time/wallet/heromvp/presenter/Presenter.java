package com.misaza.time.wallet.heromvp.presenter;

import android.os.Bundle;

/**
 * A view's logic. The view is taken when the view is created and dropped when it is destroyed,
 * so getView() is null only outside that span.
 */
public class Presenter<V> {
    private V view;

    public V getView() {
        return view;
    }

    public void create(Bundle savedState) {
        onCreate(savedState);
    }

    public void destroy() {
        onDestroy();
    }

    public void takeView(V view) {
        this.view = view;
        onTakeView(view);
    }

    public void dropView() {
        onDropView();
        this.view = null;
    }

    protected void onCreate(Bundle savedState) {
    }

    protected void onTakeView(V view) {
    }

    protected void onDropView() {
    }

    protected void onDestroy() {
    }
}
