package com.pelnemex.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pelnemex.sdk.R;

/**
 * Sign-in failed: the way on is to play as a tourist.
 */
public class TipDialog extends Dialog {
    public interface TouristListener {
        void onAlertRetry();
    }

    private TouristListener touristListener;

    public TipDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.sdk_dialog_tip);
        setCancelable(false);
        findViewById(R.id.tip_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
}
