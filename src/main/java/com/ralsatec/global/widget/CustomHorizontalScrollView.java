/*
 * Horizontal scroll view that reports each scroll change with the current offset and the largest
 * offset it can reach.
 */
package com.ralsatec.global.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Tells its listener the scroll position and the furthest it can scroll.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {
    public interface OnScrollListener {
        void onScroll(int scrollX, int maxWidth);
    }

    private OnScrollListener listener;

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null || getChildCount() == 0) return;
        // The scroll range is the child's width minus this view's width; e.g. a 1500 px child in a
        // 1000 px view gives 500. When the child fits, the range is 0 or less and nothing is
        // reported.
        int maxWidth = getChildAt(0).getWidth() - getWidth();
        if (maxWidth > 0) listener.onScroll(l, maxWidth);
    }
}
