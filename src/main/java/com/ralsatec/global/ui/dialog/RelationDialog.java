package com.ralsatec.global.ui.dialog;

import android.app.Activity;

import com.ralsatec.global.R;
import com.ralsatec.global.config.ParamKeys;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

/**
 * A tourist is asked to bind an email (KEY_SCENE: VALUE_TOURIST_RELATION when the game asked,
 * VALUE_BIND_EMAIL when the server forces it; then there is no way round it).
 */
public class RelationDialog extends PublicTipsDialog {
    private boolean force;

    public RelationDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void fill() {
        force = ParamKeys.VALUE_BIND_EMAIL.equals(getArg(ParamKeys.KEY_SCENE, ""));
        setTexts(R.string.hg_str_relation_title, getString(R.string.hg_str_relation_content),
                force ? 0 : R.string.hg_str_later, R.string.hg_str_relation);
    }

    @Override
    protected void onConfirm() {
        DialogManager.showDialog(activity, EmailBindDialog.class, DialogManager.newArgs()
                .put("key_overlay", true).put(ParamKeys.FORCE_BIND, force), true);
    }

    @Override
    protected void onCancel() {
        Global.getInstance().noticeBindEmailResult(-1, "");
        DialogManager.dismissAll(activity);
    }
}
