package com.ralsatec.global.ui.dialog;

import android.app.Activity;

import com.ralsatec.global.R;
import com.ralsatec.global.config.ParamKeys;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.ConfigUtil;

/**
 * After a tourist login: bind an email to the guest account, or go on playing. "Don't show again"
 * sets the email bind flag, so later tourist logins skip this prompt.
 */
public class BindDialog extends PublicTipsDialog {
    public BindDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void fill() {
        setTexts(R.string.hg_str_bind_title, getString(R.string.hg_str_bind_content),
                R.string.hg_str_bind_not_show, R.string.hg_str_relation);
        closeButton.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    protected void onConfirm() {
        DialogManager.showDialog(activity, EmailBindDialog.class, DialogManager.newArgs()
                .put("key_overlay", true).put(ParamKeys.FORCE_BIND, false), true);
    }

    @Override
    public void onClick(android.view.View v) {
        if (v == cancelButton) ConfigUtil.writeConfig2SharedPreferences(activity, ParamKeys.KEY_EMAIL_BIND_FLAG, "1");
        super.onClick(v);
    }

    @Override
    protected void onCancel() {
        DialogManager.dismissAll(activity);
    }
}
