/*
 * Creates a loading dialog, shows it and returns it. The caller keeps the instance and later
 * passes it back to dismiss.
 */
package com.pelnemex.sdk.util;

import android.content.Context;

import com.misaza.time.wallet.basiclib.util.CustomDialogUtils;

/** A loading dialog that a page keeps to dismiss later. */
public class DialogUtils {
    public static CustomDialogUtils showLoading(Context context, String message) {
        CustomDialogUtils dialog = new CustomDialogUtils(context);
        dialog.showLoadingDialog(message, false);
        return dialog;
    }

    public static void dismiss(CustomDialogUtils dialog) {
        // A null dialog is ignored, so dismiss may be called even when no dialog was shown.
        if (dialog != null) {
            dialog.dismissLoadingDialog();
        }
    }
}
