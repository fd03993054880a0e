/*
 * Draws a card background as a white rounded rectangle with a drop shadow. The radius and shadow
 * are converted from dp to pixels when it is built.
 */
package com.pelnemex.sdk.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A card background: a white rounded rectangle with a soft shadow (radius and shadow in dp; the
 * view draws it in software for the shadow layer).
 */
public class RoundedDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float shadow;

    public RoundedDrawable(Context context, float radius, float shadow) {
        float density = context.getResources().getDisplayMetrics().density;
        this.radius = radius * density;
        // Both sizes become pixels here: at density 2, radius 8 and shadow 4 become 16 and 8 px.
        this.shadow = shadow * density;
        paint.setColor(Color.WHITE);
        // The shadow blurs by the shadow size and falls a third of that size downward, in
        // translucent black.
        paint.setShadowLayer(this.shadow, 0, this.shadow / 3, 0x40000000);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF r = new RectF(getBounds());
        // Insetting by the shadow on every side leaves room inside the bounds for the blur, so it
        // isn't clipped.
        r.inset(shadow, shadow);
        canvas.drawRoundRect(r, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners and the shadow leave pixels partly transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
