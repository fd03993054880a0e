package com.ralsatec.global.ui.dialog;

import android.app.Activity;

import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

/**
 * The server refused a new tourist account (too many on this device): its message shows, and OK
 * leads to the login chooser for another way in.
 */
public class MoreTouristDialog extends PublicTipsDialog {
    public MoreTouristDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void fill() {
        setTexts(R.string.hg_str_more_tourist_title, getArg("more_tourist", ""), 0, R.string.hg_str_confirm);
    }

    @Override
    protected void onConfirm() {
        DialogManager.showDialog(activity, LoginDialog.class, DialogManager.newArgs().put("key_overlay", true), true);
    }
}
