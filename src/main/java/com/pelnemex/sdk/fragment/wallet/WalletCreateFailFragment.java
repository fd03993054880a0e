/*
 * Fills FailFragment's shared failure screen with the wallet-creation texts, a warning-coloured
 * info line and its own button label. Both the finish button and the back button return to the
 * previous page.
 */
package com.pelnemex.sdk.fragment.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.fragment.base.FailFragment;

public class WalletCreateFailFragment extends FailFragment {
    public WalletCreateFailFragment() {
        super(R.layout.fragment_wallet_create_fail, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // These views are set up by FailFragment.onCreateView, so they can only be filled after
        // the super call.
        this.titleView.setText(R.string.title_create_fail);
        this.resultView.setText(R.string.txt_wallet_create_fail);
        this.infoView.setTextColor(getResources().getColor(R.color.colorWarning));
        this.infoView.setText(R.string.txt_wallet_create_fail_desc);

        this.actionButton.setText(R.string.btn_wallet_create_fail);
        this.tipView.setText(R.string.txt_wallet_create_fail_tip);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Finish and back both just go back. Tip taps stop here instead of reaching FailFragment,
        // and every other id is left to it.
        if (v.getId() == R.id.btn_finish || v.getId() == R.id.btn_back) {
            goBack();
        } else if (v.getId() == R.id.tip) {
            // clicks on the tip are ignored
        } else {
            super.onClick(v);
        }
    }
}
