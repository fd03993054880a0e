package com.ralsatec.global.ui.dialog;

import android.app.Activity;

import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

/**
 * Account and password login. Until its screen comes it ends the flow at once.
 */
public class AccountPsdLogin extends BaseDialog {
    public AccountPsdLogin(Activity activity) {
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
