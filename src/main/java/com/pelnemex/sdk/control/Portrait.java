/*
 * An image view that shows an avatar as a solid colour: setSrc fills it with a ColorDrawable of
 * the given ARGB value.
 */
package com.pelnemex.sdk.control;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An avatar: a colour from AvatarUtil. */
public class Portrait extends ImageView {
    public Portrait(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSrc(int color) {
        setImageDrawable(new ColorDrawable(color));
    }
}
