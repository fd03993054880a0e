/*
 * Shows a titled description page whose three items get a layered background. The title is set on
 * attach, and onViewCreated gives item_1 to item_3 the same pair of drawables. When
 * BackgroundHelper.needsCompat() holds, the compat drawable is wrapped in a BackgroundHelper, with
 * layer_left aligned top-left and layer_right bottom-right. Otherwise the plain drawable is set
 * directly.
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
import com.pelnemex.sdk.widget.BackgroundHelper;

public class LevelDescriptionFragment extends BackFragment{
    public LevelDescriptionFragment() {
        super(R.layout.fragment_level_description, R.id.btn_home);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setTitle(R.string.contribution_accumulated_title);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setItemBackground(view.findViewById(R.id.item_1), R.drawable.tt, R.drawable.tt_compat);
        setItemBackground(view.findViewById(R.id.item_2), R.drawable.tt, R.drawable.tt_compat);
        setItemBackground(view.findViewById(R.id.item_3), R.drawable.tt, R.drawable.tt_compat);
    }

    private void setItemBackground(View view, int backgroundId, int compatId){
        if (BackgroundHelper.needsCompat()){
            // The compat drawable must be a LayerDrawable, because it is cast to one for
            // BackgroundHelper.
            BackgroundHelper backgroundHelper = new BackgroundHelper((LayerDrawable) loadDrawable(compatId));
            backgroundHelper.setLayerGravity(R.id.layer_left, Gravity.TOP | Gravity.LEFT);
            backgroundHelper.setLayerGravity(R.id.layer_right, Gravity.BOTTOM | Gravity.RIGHT);
            view.setBackgroundDrawable(backgroundHelper);
        }else {
            view.setBackgroundDrawable(loadDrawable(backgroundId));
        }
    }

    private Drawable loadDrawable(@DrawableRes int resId){
        // From API 21 the drawable is loaded through Resources with the context theme; older
        // versions go through ContextCompat.
        if (Build.VERSION.SDK_INT >= 21) {
            return getResources().getDrawable(resId, getContext().getTheme());
        }else{
            return ContextCompat.getDrawable(getContext(), resId);
        }
    }
}
