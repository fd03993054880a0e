/*
 * Shows the wallet-created confirmation by filling the inherited SuccFragment views with wallet
 * texts and a restyled warning. Finish opens the password validation page. Tip and back lead to
 * the embedding page, the home page, the wallet main page or the previous page, depending on entry
 * type and the selected tab. The tip text also depends on the selected tab and is set again on
 * each resume.
 */
package com.pelnemex.sdk.fragment.wallet;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.fragment.base.FragmentStack;
import com.pelnemex.sdk.fragment.base.SuccFragment;

public class WalletCreateSuccFragment extends SuccFragment {

    public WalletCreateSuccFragment() {
        super(R.layout.fragment_wallet_create_succ, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        View view = super.onCreateView(inflater, parent, savedState);

        titleView.setText(R.string.title_create_succ);
        messageView.setText(R.string.txt_wallet_create_succ);
        subMessageView.setText("");

        warningView.setTextColor(getResources().getColor(R.color.colorYellow));
        warningView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        ((RelativeLayout.LayoutParams) warningView.getLayoutParams()).topMargin =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -7f, getResources().getDisplayMetrics());
        warningView.setGravity(Gravity.LEFT);
        warningView.setText(R.string.key_warning_short);
        warningView.setTextColor(getResources().getColor(R.color.colorYellow));
        finishButton.setText(R.string.btn_wallet_create_succ);
        tipView.setText(R.string.txt_wallet_create_succ_tip);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so the text follows whichever tab is selected when the page
        // is shown again.
        if (FragmentStack.getInstance().getSelectedTabId() == R.id.btn_wallet) {
            tipView.setText(R.string.txt_wallet_create_succ_tip);
        } else {
            tipView.setText(R.string.txt_wallet_create_succ_tip2);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_finish) {
            openPage(R.layout.fragment_wallet_validate_pass);
        } else if (v.getId() == R.id.tip || v.getId() == R.id.btn_back) {
            if (isEmbedded()) {
                if (v.getId() == R.id.tip) {
                    // When embedded, the entry args must be an Integer page layout id; anything
                    // else fails the cast.
                    openPage((Integer) getEntryArgs());
                    return;
                }
                if (v.getId() == R.id.btn_back && getEntryType() == 1) {
                    backToPage(R.layout.fragment_home_main);
                    return;
                }
            }
            // When not embedded, or on back with another entry type, the wallet tab returns to its
            // main page and other tabs go back one page.
            if (FragmentStack.getInstance().getSelectedTabId() == R.id.btn_wallet) {
                backToPage(R.layout.fragment_wallet_main);
            } else {
                goBack();
            }
        } else {
            super.onClick(v);
        }
    }
}
