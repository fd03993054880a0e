/*
 * Holds two dialogs in one class. The public constructor builds the retry dialog: it can't be
 * cancelled, and its retry button closes it and then calls the TouristListener. The private
 * constructor is reached only through Builder.build, which creates the key tip layout and then
 * positions its window with the gravity and x/y offsets collected on the Builder.
 */
package com.pelnemex.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.pelnemex.sdk.R;

/**
 * Sign-in failed: the way on is to play as a tourist. Built by {@link Builder}: the private-key
 * tip, placed by the key it points at and closed by its own button.
 */
public class TipDialog extends Dialog {
    public interface TouristListener {
        void onAlertRetry();
    }

    private TouristListener touristListener;

    public TipDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.sdk_dialog_tip);
        // Back and outside taps don't close it, so the retry button is the only way out.
        setCancelable(false);
        findViewById(R.id.tip_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already closed when the listener runs, so the listener may open
                // another dialog in its place.
                dismiss();
                if (touristListener != null) {
                    touristListener.onAlertRetry();
                }
            }
        });
    }

    public void setTouristListener(TouristListener listener) {
        touristListener = listener;
    }

    /**
     * Private, so this layout is only made through Builder, which also places its window.
     */
    private TipDialog(Context context) {
        super(context, R.style.AlertDialog);
        setContentView(R.layout.sdk_dialog_key_tip);
        findViewById(R.id.tip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static class Builder {
        private final Context context;
        /**
         * Unset values stay 0; gravity 0 is Gravity.NO_GRAVITY, and x and y are offsets from the
         * edge the gravity names.
         */
        private int gravity, x, y;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        public TipDialog build() {
            TipDialog dialog = new TipDialog(context);
            // The window's attributes are copied, changed and then written back with
            // setAttributes, which is what applies them.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = gravity;
            params.x = x;
            params.y = y;
            dialog.getWindow().setAttributes(params);
            return dialog;
        }
    }
}
