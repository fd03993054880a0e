/*
 * Shows the wallet's private key from DataManager and copies it to the clipboard on request; each
 * copy marks the wallet as backed up and saves DataManager. Once layout has measured the key view,
 * a tip dialog is placed beside it. The dialog and any pending button reset are cleared when the
 * view is destroyed. Other clicks go back to the wallet main page when the wallet tab is selected,
 * and to the previous page otherwise.
 */
package com.pelnemex.sdk.fragment.wallet;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.fragment.base.FragmentStack;
import com.pelnemex.sdk.widget.TipDialog;

public class WalletBackupFragment extends BackFragment {
    private TextView keyView;
    private Button copyButton;
    private ClipboardManager clipboardManager;
    private TipDialog tipDialog;

    public WalletBackupFragment() {
        super(R.layout.fragment_wallet_backup, R.id.btn_wallet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        this.keyView = v.findViewById(R.id.key);
        this.copyButton = v.findViewById(R.id.copy);
        this.copyButton.setOnClickListener(this);
        // The fragment must be attached to an activity when its view is created.
        this.clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posted so the dialog is built after layout, when the root view's width and keyView's top
        // and height are known.
        keyView.post(new Runnable() {
            @Override
            public void run() {
                TipDialog dialog = tipDialog = new TipDialog.Builder(getContext())
                        .setGravity(Gravity.LEFT | Gravity.TOP)
                        .setY(computeDialogY())
                        .setX(computeDialogX())
                        .build();

                // Touches outside do not close the tip; onDestroyView does.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }

            // Centres a 254 dp dialog, then shifts it 48 dp right, but no further than the view's
            // right edge. At density 3 with a 1080 px view: 144 + (1080 - 762) / 2 = 303 px. Views
            // no wider than the dialog get the margin only.
            int computeDialogX() {
                int viewWidth = getView().getWidth();
                int width = dpToPx(254);
                int margin = dpToPx(48);
                if (viewWidth > width) {
                    return Math.min(margin + (viewWidth - width) / 2, viewWidth - width);
                }
                return margin;
            }

            // Vertical centre of keyView, minus 34 dp, minus half the icon's intrinsic height. At
            // density 3 with top 300, height 200 and a 60 px icon: 300 + 100 - 102 - 30 = 268 px.
            int computeDialogY() {
                int arrowWidth = dpToPx(34);
                Drawable arrow = ContextCompat.getDrawable(getContext(), R.drawable.alert_wallet_privatekey_icon_camera);

                return keyView.getTop() + keyView.getHeight() / 2 - arrowWidth - arrow.getIntrinsicHeight() / 2;
            }

            // The cast truncates toward zero, so 34 dp at density 2.625 gives 89 px, not 89.25.
            int dpToPx(int dp) {
                return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again on each resume, so the text follows DataManager.
        keyView.setText(DataManager.getPrivateKey());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.copy) {
            // Copies what keyView shows, which is the key set in onResume.
            this.clipboardManager.setPrimaryClip(ClipData.newPlainText("", keyView.getText()));
            this.copyButton.setEnabled(false);
            this.copyButton.setText(R.string.wallet_backup_copied);

            // Restores the button after 3 s and clears the tag, marking that no reset is pending.
            Runnable reset = new Runnable() {
                @Override
                public void run() {
                    copyButton.setTag(null);
                    copyButton.setEnabled(true);
                    copyButton.setText(R.string.wallet_backup_copy);
                }
            };

            // The tag holds the pending reset so onDestroyView can cancel it.
            copyButton.setTag(reset);
            copyButton.getHandler().postDelayed(reset, 3000);
            // Each copy sets the backed-up flag and persists it through DataManager.save.
            DataManager.setBackedUp(true);
            DataManager.getInstance().save(getContext());
            trackCopyEvent();
        } else if (FragmentStack.getInstance().getSelectedTabId() == R.id.btn_wallet) {
            backToPage(R.layout.fragment_wallet_main);
        } else {
            goBack();
        }
    }

    private void trackCopyEvent() {
        trackEvent("WalletBackupFragment", "wallet_backup_copy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tip goes with the view; a new view shows it again.
        if (tipDialog != null) {
            tipDialog.dismiss();
        }

        // Cancels a reset that is still pending, so it never runs against the button of a
        // destroyed view.
        if (copyButton.getTag() != null) {
            copyButton.getHandler().removeCallbacks((Runnable) copyButton.getTag());
        }
    }
}
