/*
 * Failure screen shown after a wallet import, reusing the FailFragment layout with import-specific
 * texts and a warning-coloured info line. The finish and back buttons both return to the previous
 * screen through goBack, taps on the tip do nothing, and any other click falls through to
 * FailFragment.
 */
package com.pelnemex.sdk.fragment.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.fragment.base.FailFragment;

public class WalletImportFailFragment extends FailFragment {

    public WalletImportFailFragment() {
        super(R.layout.fragment_wallet_import_fail, R.id.btn_wallet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called first so the layout exists before the inherited views get this screen's texts and
        // colour.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        titleView.setText(R.string.title_wallet_import_fail);
        resultView.setText(R.string.txt_wallet_import_fail);
        infoView.setTextColor(getResources().getColor(R.color.colorWarning));
        infoView.setText(R.string.txt_wallet_import_fail_desc);
        actionButton.setText(R.string.btn_wallet_import_fail);
        tipView.setText(R.string.txt_wallet_import_fail_tip);

        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_finish) {
            goBack();
        }else if (view.getId() == R.id.btn_back) {
            goBack();
        }else if (view.getId() == R.id.tip) {
            // taps on the tip are ignored
        }else{
            super.onClick(view);
        }
    }
}
