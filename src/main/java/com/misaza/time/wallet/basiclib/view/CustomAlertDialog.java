/*
 * Builds a dialog on a fixed layout whose title, message and two buttons are looked up once in the
 * constructor. The Builder only stores values; create applies them in order and binds a button
 * only when its text was set, so unbound buttons keep whatever visibility the layout gives them. A
 * bound button calls its DialogInterface listener with BUTTON_POSITIVE or BUTTON_NEGATIVE and then
 * closes the dialog. Cancelling by other means goes only to the cancel listener.
 */
package com.misaza.time.wallet.basiclib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaza.time.wallet.basiclib.R;

/**
 * The app's alert: a title with its icon, a message and up to two buttons. A button closes the
 * dialog after its listener has run.
 */
public class CustomAlertDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;

    public CustomAlertDialog(Context context) {
        super(context, R.style.basicres_AlertDialog);
        View root = View.inflate(context, R.layout.basicres_dialog_alert, null);
        titleView = (TextView) root.findViewById(R.id.basicres_alert_title);
        messageView = (TextView) root.findViewById(R.id.basicres_alert_message);
        positiveButton = (Button) root.findViewById(R.id.basicres_alert_positive);
        negativeButton = (Button) root.findViewById(R.id.basicres_alert_negative);
        // The content fills the window's width and wraps its height to the layout.
        setContentView(root, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // A null title hides the whole title view, and with it any icon, because the icon is a
        // drawable of that same view.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setIcon(int iconId) {
        // The icon is drawn to the left of the title text; 0 means no drawable on that side.
        titleView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
    }

    public void setPositiveButton(CharSequence text, OnClickListener listener) {
        bind(positiveButton, text, listener, BUTTON_POSITIVE);
    }

    public void setNegativeButton(CharSequence text, OnClickListener listener) {
        bind(negativeButton, text, listener, BUTTON_NEGATIVE);
    }

    /**
     * which is handed to the listener so one listener can serve both buttons and still tell them
     * apart.
     */
    private void bind(Button button, CharSequence text, final OnClickListener listener, final int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button without a listener still closes the dialog.
                if (listener != null) {
                    listener.onClick(CustomAlertDialog.this, which);
                }
                // The dialog is dismissed after the listener returns, so the listener still sees
                // it showing and cannot keep it open.
                dismiss();
            }
        });
    }

    public static class Builder {
        private final Context context;
        /**
         * A null here means the value was never set.
         */
        private CharSequence title, message, positiveText, negativeText;
        /**
         * 0 means no icon.
         */
        private int icon;
        private OnClickListener positiveListener, negativeListener;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        /**
         * Builds the dialog but does not show it; the caller calls show().
         */
        public CustomAlertDialog create() {
            CustomAlertDialog dialog = new CustomAlertDialog(context);
            // Called even when no title was set, so a builder without a title gives a dialog with
            // the title hidden.
            dialog.setTitle(title);
            dialog.setMessage(message);
            if (icon != 0) {
                dialog.setIcon(icon);
            }
            // A listener given with null text is dropped, because the button is bound only when it
            // has text.
            if (positiveText != null) {
                dialog.setPositiveButton(positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setNegativeButton(negativeText, negativeListener);
            }
            // Back or an outside touch cancels the dialog through this listener, never through the
            // button listeners.
            dialog.setOnCancelListener(cancelListener);
            return dialog;
        }
    }
}
