package com.ralsatec.global.ui.dialog;

import android.content.Context;
import android.widget.Toast;

import com.ralsatec.global.R;
import com.ralsatec.global.flow.FlowState;
import com.ralsatec.global.flow.FlowStateManager;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ResUtils;

/**
 * The first login's welcome tip. It needs no activity: a toast names the account, then the game
 * hears the login.
 */
public class LoginTipDialog {
    public void show() {
        Global global = Global.getInstance();
        Context context = global.getApplicationContext();
        if (context != null && global.getLoginResult() != null) {
            CommonUtils.showToast(context, context.getString(ResUtils.id(context, R.string.hg_str_login_success),
                    global.getLoginResult().getSuid()), Toast.LENGTH_SHORT);
        }
        FlowStateManager.getInstance().markShown(FlowState.SHOW_LOGIN_TIP);
        global.noticeLoginResult();
    }
}
