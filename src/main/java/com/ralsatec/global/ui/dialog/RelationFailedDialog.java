/*
 * Has no layout: on show it toasts the "error_msg" argument's text, if one is set, and closes
 * right away.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;

import com.ralsatec.global.ui.dialog.manger.BaseDialog;

/**
 * A failed bind: the error shows as a tip.
 */
public class RelationFailedDialog extends BaseDialog {
    public RelationFailedDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onShowDialog() {
        Object msg = getArg("error_msg");
        if (msg != null) showToast(msg.toString());
        close();
    }
}
