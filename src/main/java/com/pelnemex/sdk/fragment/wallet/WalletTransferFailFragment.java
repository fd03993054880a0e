/*
 * Failure screen for a transfer, reusing the FailFragment layout with transfer texts and a
 * warning-coloured info line. Finish reopens the transfer form for another attempt, back returns
 * to the main wallet page through backToPage, taps on the tip are ignored, and other clicks reach
 * the base class.
 */
package com.pelnemex.sdk.fragment.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.fragment.base.FailFragment;

public class WalletTransferFailFragment extends FailFragment {

    public WalletTransferFailFragment() {
        super(R.layout.fragment_wallet_transfer_fail, R.id.btn_wallet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called first so the layout exists before the inherited views get this screen's texts and
        // colour.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        titleView.setText(R.string.title_wallet_transfer_fail);
        resultView.setText(R.string.txt_wallet_transfer_fail);
        infoView.setTextColor(getResources().getColor(R.color.colorWarning));
        infoView.setText(R.string.txt_wallet_transfer_fail_desc);
        actionButton.setText(R.string.btn_wallet_transfer_fail);
        tipView.setText(R.string.txt_wallet_transfer_fail_tip);

        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_finish) {
            openPage(R.layout.fragment_wallet_transfer);
        }else if (view.getId() == R.id.tip) {
            // taps on the tip are ignored
        }else if (view.getId() == R.id.btn_back) {
            backToPage(R.layout.fragment_wallet_main);
        }else{
            super.onClick(view);
        }
    }
}
