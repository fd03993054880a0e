/*
 * A RelativeLayout that, after its children are drawn, lays a fading grey veil over a 20-pixel
 * vertical strip starting 48 dp from its left edge. dispatchDraw isolates the strip in an
 * offscreen layer and fills it with light grey. It then erases that grey with DST_OUT through a
 * black gradient whose alpha rises from 0x99 to opaque, before the layer is merged back over the
 * children.
 */
package com.pelnemex.sdk.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ShadeWithView extends RelativeLayout
{
    private Paint   paint    = new Paint();
    private RectF   bounds   = new RectF();
    private Matrix  matrix   = new Matrix();
    private boolean enabled = true;

    /**
     * The gradient spans x 0 to 1 in its own space; the matrix in dispatchDraw stretches it over
     * the strip.
     */
    private Shader gradient = new LinearGradient(0, 0, 1, 0, 0x99000000, 0xFF000000, Shader.TileMode.CLAMP);

    public ShadeWithView(Context context)
    {
        super(context);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public ShadeWithView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public ShadeWithView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);

        if (!enabled)
        {
            return;
        }
        // 48 dp rounded to pixels; at density 2.0 this is 96, so the strip covers x 96 to 116.
        int width = (int) (48 * getResources().getDisplayMetrics().density + 0.5f);
        // The canvas is in the view's own coordinates, the same as the gradient's translation.
        bounds.set(width, 0, width + 20, getHeight());
        int saveCount = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);

        canvas.drawColor(0xFFEEEEEE);
        // Scaling by 20 and then translating maps the unit gradient onto the strip, so more grey
        // is erased toward its right edge.
        matrix.setScale(20, 1);
        matrix.postTranslate(width, 0);
        gradient.setLocalMatrix(matrix);
        paint.setShader(gradient);
        canvas.drawRect(bounds, paint);
        // Restoring merges the layer back onto the canvas above the children.
        canvas.restoreToCount(saveCount);
    }
}
