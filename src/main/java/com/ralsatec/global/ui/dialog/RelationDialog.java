package com.ralsatec.global.ui.dialog;

import android.app.Activity;

import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

/**
 * The tourist/email relation screen. Until it comes it ends the flow at once, so the flow goes on.
 */
public class RelationDialog extends BaseDialog {
    public RelationDialog(Activity activity) {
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
