/*
 * Collects an alert's text, buttons, shared listener and width, then builds a CustomAlertDialog
 * from them in create. Resource ids become strings when each setter runs, so the context must be
 * usable then. Values left unset add no button and keep the default width. The builder can call
 * create again and get a fresh dialog each time.
 */
package com.pelnemex.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.misaza.time.wallet.basiclib.view.CustomAlertDialog;

/**
 * The SDK's alerts: a title, a message, one or two buttons that share one listener, and a width
 * in dp.
 */
public class AlertDialogBuilder {
    private final Context context;
    /**
     * A null button text means that button is left out.
     */
    private String title, message, positive, negative;
    /**
     * 0 or below keeps the dialog's default width.
     */
    private int widthDp;
    /**
     * The same listener is given to both buttons.
     */
    private DialogInterface.OnClickListener listener;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder setTitle(int title) {
        this.title = context.getString(title);
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setMessage(int message) {
        return setMessage(context.getString(message));
    }

    public AlertDialogBuilder setPositiveText(int text) {
        positive = context.getString(text);
        return this;
    }

    public AlertDialogBuilder setNegativeText(int text) {
        negative = context.getString(text);
        return this;
    }

    public AlertDialogBuilder setWidth(int dp) {
        widthDp = dp;
        return this;
    }

    public AlertDialogBuilder setOnClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public Dialog create() {
        CustomAlertDialog.Builder b = new CustomAlertDialog.Builder(context).setTitle(title).setMessage(message);
        // With neither text set, the dialog has no buttons.
        if (positive != null) {
            b.setPositiveButton(positive, listener);
        }
        if (negative != null) {
            b.setNegativeButton(negative, listener);
        }
        CustomAlertDialog dialog = b.create();
        if (widthDp > 0) {
            // Converts dp to pixels: 300 dp at density 2.0 gives 600 px.
            int px = (int) (widthDp * context.getResources().getDisplayMetrics().density);
            // The width is capped at the screen width, so 600 px on a 540 px-wide screen becomes
            // 540. The height wraps the content.
            dialog.getWindow().setLayout(Math.min(px, context.getResources().getDisplayMetrics().widthPixels),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}
