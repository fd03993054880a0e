package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

/**
 * A prompt on the public tips layout: a title, a text and up to two buttons. Subclasses fill them
 * in fill() and act in onConfirm/onCancel; the close icon and back act as cancel while the
 * cancel button shows.
 */
public abstract class PublicTipsDialog extends BaseDialog {
    protected TextView contentView;
    protected FancyButton cancelButton, confirmButton;
    protected View closeButton;

    public PublicTipsDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_public_tips;
    }

    /** Title, text and the button words; a null cancel word hides cancel and the close icon. */
    protected abstract void fill();

    protected abstract void onConfirm();

    protected void onCancel() {
    }

    protected void setTexts(int title, CharSequence content, int cancel, int confirm) {
        ((TextView) findView(R.id.txt_title)).setText(getString(title));
        contentView.setText(content);
        if (cancel == 0) {
            cancelButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.INVISIBLE);
        } else {
            cancelButton.setText(getString(cancel));
        }
        confirmButton.setText(getString(confirm));
    }

    @Override
    protected void initViews() {
        contentView = findView(R.id.txt_content_gravity_left_default);
        closeButton = findView(R.id.img_close);
        cancelButton = findView(R.id.btn_cancel);
        confirmButton = findView(R.id.btn_confirm);
        closeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        fill();
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            onConfirm();
        } else if (v == cancelButton || v == closeButton) {
            onCancel();
        }
    }

    @Override
    public void onBackPressed() {
        if (cancelButton.getVisibility() == View.VISIBLE) onCancel();
    }
}
