/*
 * LinearLayout that passes background drawing, touch events and click-listener changes to a
 * RoundViewDelegate built from its XML attributes.
 */
package com.ralsatec.global.widget.roundview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.misaza.global.widget.roundview.RoundViewDelegate;

/**
 * A LinearLayout with the rounded, stroked background the hg_rv_* attributes describe.
 */
public class RoundLinearLayout extends LinearLayout {
    private final RoundViewDelegate delegate;

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The delegate draws before super.onDraw, so the layout's own drawing lands on top.
        delegate.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The delegate sees every touch, but the value returned is LinearLayout's own.
        delegate.handleTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Runs after super, so the delegate learns of the listener once it is set.
        delegate.updateClickable(l);
    }
}
