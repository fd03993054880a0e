package com.pelnemex.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Screen fitting for the SDK's screens, which are laid out for a portrait strip: on a landscape
 * game they take the width of the screen's short side.
 */
public class ViewUtils {
    /**
     * The remote config's sign mode: the agreement text carries the sign agreement too.
     */
    public static boolean signMode;

    public static boolean isTouchInside(Activity activity, int rawX, int rawY) {
        return isTouchInside(activity.findViewById(android.R.id.content), rawX, rawY);
    }

    public static boolean isTouchInside(View view, int rawX, int rawY) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()).contains(rawX, rawY);
    }

    public static void adapt(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content.getChildCount() > 0) {
            adapt(activity, content.getChildAt(0));
        }
    }

    public static void adapt(Activity activity, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = shortSide(activity);
            view.setLayoutParams(params);
        }
    }

    /**
     * A centred window nine tenths of the short side wide, dimming what lies behind.
     */
    public static void setupDialogWindow(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.width = shortSide(activity) * 9 / 10;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * The event page: a centred window nine tenths of the short side square, so that touches
     * around it land outside.
     */
    public static void setupActivitiesWindow(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.width = shortSide(activity) * 9 / 10;
        lp.height = lp.width;
        lp.gravity = Gravity.CENTER;
        activity.getWindow().setAttributes(lp);
    }

    private static int shortSide(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }
}
