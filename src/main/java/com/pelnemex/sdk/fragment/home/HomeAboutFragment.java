/*
 * Shows a static about page whose three items share one background, picked by the platform's
 * drawable support. The title is set when the fragment attaches, and the backgrounds are applied
 * once the view exists. When BackgroundHelper.needsCompat() is true, a compat layer-list drawable
 * is wrapped in BackgroundHelper, with its left layer pinned to the top left and its right layer
 * to the bottom right. Otherwise the vector drawable is used directly.
 */
package com.pelnemex.sdk.fragment.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.fragment.base.BackFragment;

public class HomeAboutFragment extends BackFragment {
    public HomeAboutFragment() {
        super(R.layout.fragment_home_about, R.id.btn_home);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
         setTitle(R.string.title_time_intro);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setItemBackground(view.findViewById(R.id.item_1), R.drawable.tt, R.drawable.tt_compat);
        setItemBackground(view.findViewById(R.id.item_2), R.drawable.tt, R.drawable.tt_compat);
        setItemBackground(view.findViewById(R.id.item_3), R.drawable.tt, R.drawable.tt_compat);
    }

    private void setItemBackground(View target, @DrawableRes int vectorId, @DrawableRes int compatId) {
        if (com.pelnemex.sdk.widget.BackgroundHelper.needsCompat()) {
            // The cast requires the compat resource to be a LayerDrawable; any other drawable type
            // throws ClassCastException.
            LayerDrawable background = (LayerDrawable) getDrawableCompat(compatId);
            com.pelnemex.sdk.widget.BackgroundHelper drawable = new com.pelnemex.sdk.widget.BackgroundHelper(background);
            drawable.setLayerGravity(R.id.layer_left, Gravity.TOP | Gravity.LEFT);
            drawable.setLayerGravity(R.id.layer_right, Gravity.BOTTOM | Gravity.RIGHT);
            target.setBackgroundDrawable(drawable);
        } else {
           target.setBackgroundDrawable( getDrawableCompat(vectorId));
        }
    }

    /**
     * On API 21 and above the drawable is loaded with the current theme; earlier versions go
     * through ContextCompat. Both paths need an attached context.
     */
    private Drawable getDrawableCompat(@DrawableRes int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getResources().getDrawable(resId, getContext().getTheme());
        }

        return ContextCompat.getDrawable(getContext() , resId);
    }
}
