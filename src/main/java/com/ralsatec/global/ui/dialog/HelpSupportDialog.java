package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.utils.ResUtils;

/**
 * Help and contact: the phone, email and fan page the server config names.
 */
public class HelpSupportDialog extends BaseDialog {
    public HelpSupportDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_help_support;
    }

    @Override
    protected void initView() {
        Global g = Global.getInstance();
        ((TextView) findView(R.id.txt_help_content)).setText(activity.getString(ResUtils.id(activity, R.string.hg_str_help_content),
                String.valueOf(g.getHelpTell()), String.valueOf(g.getHelpEmail()), String.valueOf(g.getFbFansPage())));
        findView(R.id.img_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        close();
    }

    @Override
    public void onBackPressed() {
        close();
    }
}
