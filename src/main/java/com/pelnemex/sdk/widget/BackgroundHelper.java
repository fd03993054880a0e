/*
 * Draws each layer of a LayerDrawable itself, placing it within this drawable's bounds at the
 * gravity set for its layer id. Alpha and color filter are passed on to the wrapped layers, and
 * draw recomputes every layer's bounds on each call.
 */
package com.pelnemex.sdk.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.Gravity;

/** A layer list whose layers sit at a gravity, for systems whose layer lists can't (before API 23). */
public class BackgroundHelper extends Drawable {
    private final LayerDrawable layers;
    /**
     * Keyed by layer id, not index; a layer with no entry uses Gravity.FILL and stretches to the
     * full bounds.
     */
    private final SparseIntArray gravities = new SparseIntArray();

    public BackgroundHelper(LayerDrawable layers) {
        this.layers = layers;
    }

    /**
     * True below API 23 (M).
     */
    public static boolean needsCompat() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public void setLayerGravity(int layerId, int gravity) {
        gravities.put(layerId, gravity);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect out = new Rect();
        // Layers are drawn in list order, so later ones land on top.
        for (int i = 0; i < layers.getNumberOfLayers(); i++) {
            Drawable d = layers.getDrawable(i);
            int gravity = gravities.get(layers.getId(i), Gravity.FILL);
            // For example, CENTER with a 20x20 layer in bounds (0,0,100,100) gives out
            // (40,40,60,60).
            Gravity.apply(gravity, d.getIntrinsicWidth(), d.getIntrinsicHeight(), getBounds(), out);
            // The layer drawable's own bounds are overwritten on every draw.
            d.setBounds(out);
            d.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        layers.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        layers.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        // Layers need not cover the whole bounds, so the result is reported as translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
