package com.ralsatec.global.ui.dialog;

import android.app.Activity;

import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.LogTypeUtils;

/**
 * The first login dialog: it hands its arguments on to the tourist quick login (quickLogin, or
 * the server's "login quickly" flag) or to the login chooser, which takes its place.
 */
public class IndexDialog extends BaseDialog {
    public IndexDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onShowDialog() {
        boolean quick = LogTypeUtils.isQuickLogin() || Global.getInstance().isLoginQuickly();
        DialogManager.showDialog(activity, quick ? LoginQuicklyDialog.class : LoginDialog.class,
                getArgs().put("key_overlay", true), true);
    }
}
