package com.ralsatec.global.utils;

import android.content.Context;

/**
 * Maps a resource id of the SDK's R to the id the app was packaged with, found by type and name.
 * Ids the app knows come back unchanged, so mapping twice gives the same id.
 */
public class ResUtils {
    public static int id(Context context, int resId) {
        try {
            android.content.res.Resources res = context.getResources();
            int found = res.getIdentifier(res.getResourceEntryName(resId), res.getResourceTypeName(resId), context.getPackageName());
            return found != 0 ? found : resId;
        } catch (android.content.res.Resources.NotFoundException e) {
            return resId;
        }
    }
}
