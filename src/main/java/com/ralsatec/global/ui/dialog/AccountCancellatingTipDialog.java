package com.ralsatec.global.ui.dialog;

import android.app.Activity;

import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

/**
 * The account is being deleted. Until its screen comes it ends the flow at once, so the login goes on.
 */
public class AccountCancellatingTipDialog extends BaseDialog {
    public AccountCancellatingTipDialog(Activity activity) {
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
