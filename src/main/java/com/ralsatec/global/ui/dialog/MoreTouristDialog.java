package com.ralsatec.global.ui.dialog;

import android.app.Activity;

import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

/**
 * Too many tourist accounts on this device: the server's message shows as a tip.
 */
public class MoreTouristDialog extends BaseDialog {
    public MoreTouristDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onShowDialog() {
        Object msg = getArg("more_tourist");
        if (msg != null) showToast(msg.toString());
        DialogManager.dismissAll(activity);
    }
}
