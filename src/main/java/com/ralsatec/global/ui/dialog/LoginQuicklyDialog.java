/*
 * Runs a tourist quick login with no layout of its own. When shown, it puts up a progress
 * indicator with this dialog as its cancel listener, logs an analytics event, then asks
 * EmailAuthApi for a quick login with the tourist channel value. Cancelling does nothing here.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.ralsatec.global.analyze.Analytics;
import com.ralsatec.global.account.EmailAuthApi;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;

public class LoginQuicklyDialog extends BaseDialog implements DialogInterface.OnCancelListener {
    public LoginQuicklyDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onShowDialog() {
        super.onShowDialog();
        showProgress(null, true, this);
        Analytics.logEvent(mActivity, "g_l_quickly", "v_end");
        EmailAuthApi.quickLogin(getActivity(), ThirdChannel.TOURIST.getValueInt());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    protected void initView() {
    }
}
