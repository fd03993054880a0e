/*
 * Has no layout: on show it opens a platform AlertDialog that cannot be cancelled by back or by an
 * outside tap. OK closes this dialog through DialogManager and then runs the "callback" argument
 * if one is set. Cancel only closes.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.ralsatec.global.ui.dialog.manger.BaseDialog;

/**
 * Asks before a saved account is deleted; OK runs the "callback" argument.
 */
public class DeleteTipDialog extends BaseDialog {
    public interface Callback {
        void onConfirm();
    }

    public DeleteTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onShowDialog() {
        // A "callback" argument that is not a Callback throws ClassCastException here.
        final Callback callback = (Callback) getArg("callback");
        new AlertDialog.Builder(activity)
                .setMessage("Delete this account from the list?")
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    close();
                    if (callback != null) callback.onConfirm();
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> close())
                .setCancelable(false)
                .show();
    }
}
