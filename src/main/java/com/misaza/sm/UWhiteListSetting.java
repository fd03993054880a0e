package com.misaza.sm;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Static helpers for the screen's notch and the app's system settings.
 */
public class UWhiteListSetting {

    /** True when the screen has a display cutout, so the game pads by the status-bar height. */
    public static boolean notchsupport(Activity activity) {
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
