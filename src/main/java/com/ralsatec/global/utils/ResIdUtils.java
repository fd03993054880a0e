/*
 * Resolves resource names to ids in the host app's package through getIdentifier, by type layout,
 * id or drawable. An unknown name yields 0, which callers must check before use.
 */
package com.ralsatec.global.utils;

import android.content.Context;

/**
 * Looks resources up by name; 0 when there is none.
 */
public class ResIdUtils {
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
