/*
 * Builds the help text from one formatted resource holding the phone, email and fan page. It keeps
 * line i only when values[i] is non-empty. The close icon and the back key both close the dialog.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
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
        Global global = Global.getInstance();
        // One line each; a contact the config has none of is left out.
        String[] values = {global.getHelpTell(), global.getHelpEmail(), global.getFbFansPage()};
        // The resource must not split into more than three lines, since each line index also reads
        // values.
        String[] lines = activity.getString(ResUtils.id(activity, R.string.hg_str_help_content), (Object[]) values).split("\n");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            if (!TextUtils.isEmpty(values[i])) text.append(text.length() > 0 ? "\n" : "").append(lines[i]);
        }
        ((TextView) findView(R.id.txt_help_content)).setText(text);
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
