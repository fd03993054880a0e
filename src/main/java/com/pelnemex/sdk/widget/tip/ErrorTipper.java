/*
 * Shows a field's message through TextView.setError with a small round colored mark as the icon,
 * grey for hints and red for errors. Hiding clears the error. Anchors that are not TextViews are
 * ignored, with no exception. The short names showHint, showError, show, hide and dismiss forward
 * to the tip methods, with show giving an error.
 */
package com.pelnemex.sdk.widget.tip;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.pelnemex.sdk.R;

/**
 * The tips by a form's fields: a hint (grey mark) or an error (red mark), one per field, shown
 * with the field's own error popup.
 */
public class ErrorTipper {
    private final Context context;

    public ErrorTipper(Context context) {
        this.context = context;
    }

    public void showHintTip(View anchor, @StringRes int text) {
        tip(anchor, text, R.color.sdk_hint);
    }

    public void showErrorTip(View anchor, @StringRes int text) {
        tip(anchor, text, R.color.colorRed);
    }

    public void hideTip(View anchor) {
        // setError(null) removes both the popup and the icon.
        if (anchor instanceof TextView) {
            ((TextView) anchor).setError(null);
        }
    }

    public void showHint(View anchor, @StringRes int text) {
        showHintTip(anchor, text);
    }

    public void showError(View anchor, @StringRes int text) {
        showErrorTip(anchor, text);
    }

    /**
     * Shows the error style, not a hint.
     */
    public void show(View anchor, @StringRes int text) {
        showErrorTip(anchor, text);
    }

    public void hide(View anchor) {
        hideTip(anchor);
    }

    public void dismiss(View anchor) {
        hideTip(anchor);
    }

    /**
     * Only TextViews, EditText included, can show the tip; other views do nothing.
     */
    private void tip(View anchor, int text, int color) {
        if (anchor instanceof TextView) {
            GradientDrawable mark = new GradientDrawable();
            mark.setShape(GradientDrawable.OVAL);
            mark.setColor(context.getResources().getColor(color));
            // A 16 dp mark: at density 3.0 that is 48 px across.
            int size = (int) (16 * context.getResources().getDisplayMetrics().density);
            // setError with a drawable needs the drawable's bounds set beforehand, or the icon
            // isn't sized.
            mark.setBounds(0, 0, size, size);
            ((TextView) anchor).setError(context.getString(text), mark);
        }
    }
}
