/*
 * Builds its content in code: a vertical, centred box holding a ProgressBar above a white title
 * TextView, on a transparent window. setTitle changes the text under the spinner.
 * BaseDialog.showProgress creates this dialog and keeps one instance until hideLoading.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with an optional title, shown while a request runs.
 */
public class LoadingDialog extends Dialog {
    private final TextView title;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.addView(new ProgressBar(context));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        box.addView(title);
        setContentView(box);
        // The transparent window background leaves only the spinner and the text visible over the
        // screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
