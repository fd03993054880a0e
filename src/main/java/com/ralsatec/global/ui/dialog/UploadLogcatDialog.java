/*
 * Asks the player whether to upload the locally stored log entries and, on confirm, sends them all
 * in one event. The shared tips layout is reused with grey body text, an extra centred prompt and
 * relabelled buttons. Cancel, the close icon and confirm all end in DialogManager.dismiss, while
 * the back key uses dismissDialog.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsatec.global.R;
import com.ralsatec.global.bean.LogEntry;
import com.ralsatec.global.oversea.LogStore;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.FullBuryUtil;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadLogcatDialog extends BaseDialog {

    private FancyButton cancelButton;
    private FancyButton confirmButton;
    private LinearLayout closeButton;

    public UploadLogcatDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_public_tips;
    }

    @Override
    public void onBackPressed() {
        dismissDialog();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {


        // Any exception, for example from building the JSON, is swallowed by the catch below,
        // which leaves the dialog open without a toast.
        if (v == cancelButton || v == closeButton) {//关闭和取消按钮功能一致
            DialogManager.dismiss(context);
        } else if (v == confirmButton) {//确认
            // Every entry from LogStore is copied; with no entries the payload still goes out with
            // an empty data array.
            List<LogEntry> logs = LogStore.getInstance(context).getLogs();
            // Payload shape:
            // {"action":"log","name":"global_log","data":[{"timestamp","tag","message","level"},
            // ...]}, with one object per entry in the order getLogs returns them.
            JSONObject logBeanJson = new JSONObject();
            logBeanJson.put("action", "log");
            logBeanJson.put("name", "global_log");
            JSONArray logsArray = new JSONArray();
            for (LogEntry log : logs) {
                JSONObject logJson = new JSONObject();
                logJson.put("timestamp", log.getTimestamp());
                logJson.put("tag", log.getTag());
                logJson.put("message", log.getMessage());
                logJson.put("level", log.getLevel());
                logsArray.put(logJson);
            }
            logBeanJson.put("data", logsArray);
            FullBuryUtil.buryPoints(context, logBeanJson);
            // The success toast follows as soon as buryPoints returns; no server response is
            // awaited in this code.
            CommonUtils.showToast(context, getString(R.string.hg_sdk_upload_issues_upload_success), Toast.LENGTH_SHORT);
            DialogManager.dismiss(context);
        }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void initViews() {
        TextView titleView = findView(R.id.txt_title);
        titleView.setText(getString(R.string.hg_sdk_upload_issues_title));
        closeButton = findView(R.id.img_close);
        closeButton.setOnClickListener(this);
        TextView contentView = findView(R.id.txt_content_gravity_left_default);
        contentView.setTextColor(Color.parseColor("#666666"));
        contentView.setText(getString(R.string.hg_sdk_upload_issues_tips));
        TextView promptView = findView(R.id.txt_content_gravity_center);
        promptView.setVisibility(View.VISIBLE);
        // dpToPx converts the 20 dp top gap into pixels for the current screen density.
        promptView.setPadding(0,dpToPx(20.0F),0,0);
        promptView.setText(getString(R.string.hg_sdk_upload_issues_whether_upload_tips));
        cancelButton = findView(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        cancelButton.setText(getString(R.string.hg_str_protocol_refuse));
        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        confirmButton.setText(getString(R.string.hg_sdk_upload_issues_upload_btn));
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        // Slightly taller than the shared size: a base height of 650 px gives 700 after the int
        // cast drops the fraction of 700.05.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getDialogWidth(), (int) (getDialogHeight() * 1.077));
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void setContentView(View view) {
        // Full-screen, centred window so the root view sized in setupLayout sits in the middle.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }
}
