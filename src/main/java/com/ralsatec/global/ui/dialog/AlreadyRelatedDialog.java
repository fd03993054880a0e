package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.ralsatec.global.R;
import com.ralsatec.global.account.EmailAuthApi;
import com.ralsatec.global.domain.LoginResult2;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;

/**
 * The account's bind state, asked from the server, with the way to bind an email while unbound.
 * The bind listener hears the state (state 0, msg "1" bound or "0") when the screen closes.
 */
public class AlreadyRelatedDialog extends PublicTipsDialog {
    private int state;
    private String msg;

    public AlreadyRelatedDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void fill() {
        setTexts(R.string.hg_str_bind_state_title, getString(R.string.hg_str_loading), 0, R.string.hg_str_relation);
        closeButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);
        EmailAuthApi.getBindState(activity, data -> {
            state = data.getIntExtra("state", -2);
            msg = data.getStringExtra("msg");
            boolean bound = "1".equals(msg);
            contentView.setText(data.getIntExtra("state", -2) != 0 ? msg
                    : getString(bound ? R.string.hg_str_bind_state_bound : R.string.hg_str_bind_state_unbound));
            confirmButton.setVisibility(bound ? View.GONE : View.VISIBLE);
        });
    }

    /** The bind listener hears the state the screen closes with: an email bound from it counts. */
    @Override
    public void onClose() {
        super.onClose();
        LoginResult2 login = Global.getInstance().getLoginResult();
        if (login != null && login.getBindEmail() == 1) {
            state = 0;
            msg = "1";
        }
        if (msg != null) Global.getInstance().saveBindResult(state, msg, 0);
    }

    @Override
    protected void onConfirm() {
        CommonUtils.bindEmail(activity, Global.getInstance().getOnBindEmailListener());
    }

    @Override
    protected void onCancel() {
        DialogManager.dismissAll(activity);
    }

    @Override
    public void onBackPressed() {
        onCancel();
    }
}
