package com.ralsatec.global.ui.dialog;

import android.app.Activity;

import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

/**
 * The bind state and bind entry. Until its screen comes it ends the flow at once.
 */
public class AlreadyRelatedDialog extends BaseDialog {
    public AlreadyRelatedDialog(Activity activity) {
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
