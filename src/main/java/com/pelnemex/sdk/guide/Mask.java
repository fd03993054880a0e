/*
 * Draws a dark, partly transparent layer over its whole area with a rounded hole at a focus
 * rectangle, so that one part of the screen stands out. When a target view is set, the focus is
 * recomputed on every draw from that view's on-screen bounds; otherwise it comes from the rect
 * given to setFocusRect. With neither, the whole area is dimmed. After each draw it notifies the
 * registered listener, and it consumes every touch that reaches it.
 */
package com.pelnemex.sdk.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Mask extends View {
    private Paint maskPaint;
    private Paint clearPaint;
    private View target;

    private int[] screenLocation = new int[2];
    private RectF focusRect = new RectF();
    /**
     * Pixels added on every side of a target view's bounds when the focus is taken from it; a rect
     * set through setFocusRect is used as given.
     */
    private int extend;

    private OnMaskDrawListener drawListener;

    public Mask(Context context) {
        this(context, null);
    }

    public Mask(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints(){
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0xB8000000);
        maskPaint.setStyle(Paint.Style.FILL);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Copies the rect's values, and a null rect keeps the previous focus; when a target is set,
     * the next draw overwrites these values.
     */
    public void setFocusRect(Rect rect){
        if (rect != null)
            focusRect.set(rect);
    }

    public void setTarget(View target) {
        this.target = target;
        // Redraws only for a non-null target that has already been measured; clearing the target,
        // or a target not yet measured, needs the caller to invalidate.
        if (this.target != null && target.getMeasuredHeight() > 0)
            invalidate();
    }

    public void setExtend(int extend){
        this.extend = extend;
    }

    public void setOnDrawListener(OnMaskDrawListener listener){
        this.drawListener = listener;
    }

    /**
     * Returns the same rect the view draws with, so its values change on each draw and any writes
     * to it move the hole.
     */
    public RectF getFocus(){
        return focusRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT);

        // Nothing to highlight, so the whole view is dimmed with no hole.
        if (target == null && focusRect.isEmpty()){
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), maskPaint);
        }else {
            if (target != null){
                // Example: a 300x80 target at screen position (100, 200) with extend 10 gives left
                // 90, right 90 + 300 + 20 = 410, top 190 and bottom 290.
                target.getLocationOnScreen(screenLocation);
                focusRect.left = screenLocation[0] - extend;
                focusRect.right = focusRect.left + target.getRight() - target.getLeft() + 2 * extend;
                focusRect.top = screenLocation[1] - extend;
                focusRect.bottom = focusRect.top + target.getBottom() - target.getTop() + 2 * extend;
            }

            // The dim fill and the cut-out go into an offscreen layer so that CLEAR erases only
            // that layer's pixels, leaving a see-through hole once the layer is merged back.
            int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), maskPaint);

            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            drawFocusShape(canvas, focusRect, 20.0f, 20.0f, maskPaint);

            // Resets the shared paint; otherwise the next full fill would erase instead of dim.
            maskPaint.setXfermode(null);
            canvas.restoreToCount(sc);
            drawFocusShape(canvas, focusRect, 20.0f, 20.0f, clearPaint);
        }

        // Runs after every draw, including the fully dimmed case, so the listener can lay out
        // against the focus that was just drawn.
        if (drawListener != null)
            drawListener.onMaskDrawn(this);
    }

    /**
     * Corners are rounded with a 20px radius from API 21 on; older versions get square corners.
     */
    private static void drawFocusShape(Canvas canvas, RectF rect, float rx, float ry, Paint paint){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            canvas.drawRoundRect(rect, rx, ry, paint);
        else
            canvas.drawRect(rect, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims every touch that reaches it, so views behind the overlay receive none.
        return true;
    }

    public interface OnMaskDrawListener{
        void onMaskDrawn(Mask view);
    }
}
