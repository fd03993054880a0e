/*
 * TextView that, when startCountDown is called, disables itself and shows a string resource with
 * the seconds left for 60 s, then restores its earlier text and enables itself. A non-null timer
 * marks a running count; the setEnabled override and the detach handling both check it.
 */
package com.ralsatec.global.widget.textview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsatec.global.R;
import com.ralsatec.global.utils.ResUtils;

/**
 * "Send again" with a 60 s count-down, disabled while it counts.
 */
public class CountDownTextView extends TextView {
    private CountDownTimer timer;
    private CharSequence idleText;

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown() {
        // Saved so onFinish can put back the text shown before the count.
        idleText = getText();
        super.setEnabled(false);
        final String again = getContext().getString(ResUtils.id(getContext(), R.string.hg_sdk_email_edit_verify_again));
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long left) {
                // left is in milliseconds and is shown as whole seconds rounded down, e.g. 59400
                // ms shows "59s".
                setText(again + " (" + (left / 1000) + "s)");
            }

            @Override
            public void onFinish() {
                timer = null;
                setText(idleText);
                CountDownTextView.super.setEnabled(true);
            }
        }.start();
    }

    /**
     * Stays disabled while counting.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // While a count runs, setEnabled(true) is ignored; setEnabled(false) always goes through.
        if (timer == null || !enabled) super.setEnabled(enabled);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so no ticks arrive after the view has left the window.
        if (timer != null) timer.cancel();
        timer = null;
    }
}
