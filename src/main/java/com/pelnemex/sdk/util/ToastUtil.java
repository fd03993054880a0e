/*
 * Shows a toast from a text or a string resource, always on the application context from
 * AppContext, so no activity is needed.
 */
package com.pelnemex.sdk.util;

import android.widget.Toast;

import com.pelnemex.sdk.app.AppContext;

/**
 * Toasts on the application context.
 */
public class ToastUtil {
    public static void show(String message, int duration) {
        Toast.makeText(AppContext.getContext(), message, duration).show();
    }

    public static void show(int resId, int duration) {
        Toast.makeText(AppContext.getContext(), resId, duration).show();
    }
}
