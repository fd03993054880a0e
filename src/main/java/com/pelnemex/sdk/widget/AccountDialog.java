package com.pelnemex.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelnemex.sdk.R;

/**
 * The account being logged in again, at the top of the screen, with a button to switch account.
 */
public class AccountDialog extends Dialog {
    public interface AccountDialogListener {
        void onConfirm();
    }

    private AccountDialogListener listener;

    public AccountDialog(Context context, String uid) {
        super(context, R.style.AlertDialog);
        setContentView(R.layout.sdk_dialog_account);
        getWindow().setGravity(Gravity.TOP);
        setUid(uid);
        findViewById(R.id.account_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void setListener(AccountDialogListener listener) {
        this.listener = listener;
    }

    public void setUid(String uid) {
        ((TextView) findViewById(R.id.account_uid)).setText(getContext().getString(R.string.account_uid, uid));
    }

    /**
     * Shows the dialog for the given time; the switch button only when asked for.
     */
    public void show(int millis, boolean showSwitch) {
        findViewById(R.id.account_switch).setVisibility(showSwitch ? View.VISIBLE : View.GONE);
        show();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, millis);
    }
}
