/*
 * Shown after a login whose account is pending deletion. onConfirm asks the server to restore the
 * account, shows the outcome, then calls onCancel, so both buttons carry the login on. onCancel
 * reads the scene and login result from the dialog args. It then opens SaveAccountDialog or the
 * forced EmailBindDialog, or dismisses every dialog.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;

import com.ralsatec.global.R;
import com.ralsatec.global.SDKManager;
import com.ralsatec.global.config.ParamKeys;
import com.ralsatec.global.domain.LoginResult2;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

/**
 * The account that logged in is being deleted: restore it, or go on. Either way the login goes on
 * with the step KEY_SCENE names (save account, optionally followed by KEY_NEXT_STEP, or the
 * forced email bind), or ends.
 */
public class AccountCancellatingTipDialog extends PublicTipsDialog {
    public AccountCancellatingTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void fill() {
        setTexts(R.string.hg_str_cancellation_title, getString(R.string.hg_str_cancellation_content),
                R.string.hg_str_cancellation_continue, R.string.hg_str_cancellation_restore);
    }

    @Override
    protected void onConfirm() {
        showLoading();
        SDKManager.accountUnCancellation(activity, data -> {
            hideLoading();
            // A state of 0 means the account was restored. A missing state reads as -2 and, like
            // any other value, shows the server's msg instead.
            if (data.getIntExtra("state", -2) == 0) {
                showToast(getString(R.string.hg_str_cancellation_restored));
            } else {
                showToast(data.getStringExtra("msg"));
            }
            onCancel();
        });
    }

    @Override
    protected void onCancel() {
        String scene = getArg(ParamKeys.KEY_SCENE, "");
        // Only the save-account branch reads it, for its suid and access token.
        LoginResult2 loginResult = (LoginResult2) getArg("global_login_result");
        if (ParamKeys.VALUE_SAVE_ACCOUNT.equals(scene)) {
            DialogManager.DialogArgs<String, Object> args = DialogManager.newArgs().put("key_overlay", true)
                    .put("suid", loginResult.getSuid()).put("accessToken", loginResult.getAccessToken());
            // The next step is handed to SaveAccountDialog as its own KEY_SCENE, so that step
            // follows the save; without one, the save dialog gets no scene.
            if (getArg(ParamKeys.KEY_NEXT_STEP) != null) args.put(ParamKeys.KEY_SCENE, getArg(ParamKeys.KEY_NEXT_STEP));
            DialogManager.showDialog(activity, SaveAccountDialog.class, args, true);
        } else if (ParamKeys.VALUE_BIND_EMAIL.equals(scene)) {
            DialogManager.showDialog(activity, EmailBindDialog.class, DialogManager.newArgs()
                    .put("key_overlay", true).put(ParamKeys.FORCE_BIND, true), true);
        } else {
            // Any other scene, including the default empty one, ends the flow by closing all
            // dialogs.
            DialogManager.dismissAll(activity);
        }
    }
}
