/*
 * Draws a progress bar by stretching a drawable from the left edge across a fraction of the view's
 * width, clipped to a rounded rectangle. The int overload of setProgress loads the drawable, turns
 * value/max into a fraction and invalidates. The float overload only stores the fraction, so a
 * redraw must be requested separately. onMeasure sets the measured flag and onDraw clears it;
 * setProgressDrawable posts an invalidate only while the flag is clear and no layout is pending.
 */
package com.pelnemex.sdk.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {

    private Drawable progressDrawable;

    private float progress;
    private Path clipPath = new Path();
    private RectF bounds = new RectF();
    private boolean measured;


    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressDrawable(@DrawableRes int iconId) {
        setProgressDrawable(getResources().getDrawable(iconId));
    }

    public void setProgressDrawable(Drawable drawable) {
        this.progressDrawable = drawable;

        if (!measured && !isLayoutRequested()) {
            postInvalidate();
        }
    }

    public void setProgress(@FloatRange(from = 0, to = 1.0f) float progress) {
        this.progress = progress;
    }


    /** The drawable over value of max. */
    public void setProgress(@DrawableRes int iconId, int value, int max) {
        setProgressDrawable(iconId);
        // The fraction is capped at 1 but not floored, and a max of zero gives 0 instead of
        // dividing by zero; for example value 3 of 4 gives 0.75, and value 5 of 4 gives 1.
        setProgress(max == 0 ? 0 : Math.min(1f, value / (float) max));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (!measured) {
            measured = true;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (measured) {
            measured = false;
        }

        // Nothing is drawn while there is no drawable or the fraction is exactly zero.
        if (progressDrawable == null || progress == 0) {
            return;
        }

        bounds.set(0, 0, getWidth(), getHeight());

        // Clip to a pill shape so the drawable gets rounded ends
        clipPath.reset();
        clipPath.addRoundRect(bounds, getWidth() / 2, getWidth() / 2, Path.Direction.CW);
        canvas.clipPath(clipPath);

        // For a width of 200 px and progress 0.75 the drawable spans 150 px, and the clip trims
        // its corners.
        int width = Math.round(getWidth() * progress);
        progressDrawable.setBounds(0, 0, width, getHeight());
        progressDrawable.draw(canvas);
    }
}
