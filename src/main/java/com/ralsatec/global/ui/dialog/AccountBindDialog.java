package com.ralsatec.global.ui.dialog;

import android.app.Activity;

import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

/**
 * Sets a password for the suid. Until its screen comes it ends the flow at once.
 */
public class AccountBindDialog extends BaseDialog {
    public AccountBindDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onShowDialog() {
        DialogManager.dismissAll(activity);
    }
}
