/*
 * Success page after a transfer. It reads the TransferInfo held by DataManager once, when the view
 * is built, and shows its amount through AmountFormatter and its destination address. Finish and
 * back return to the wallet main page. The tip returns there too and then opens the wallet detail
 * page.
 */
package com.pelnemex.sdk.fragment.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.data.TransferInfo;
import com.pelnemex.sdk.fragment.base.SuccFragment;
import com.pelnemex.sdk.util.AmountFormatter;

/**
 * A transfer was sent: its amount and address; done goes back to the wallet, the tip to its records.
 */
public class WalletTransferSuccFragment extends SuccFragment {
    public WalletTransferSuccFragment() {
        super(R.layout.fragment_wallet_transfer_succ, R.id.btn_wallet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // DataManager must hold the transfer's info before this page opens, since its fields are
        // read without a null check.
        TransferInfo info = DataManager.getInstance().getTransferInfo();
        titleView.setText(R.string.title_wallet_transfer_succ);
        messageView.setText(R.string.txt_wallet_transfer_succ);
        subMessageView.setText(AmountFormatter.format(info.getAmount()) + " TMT → " + info.getToAddress());
        finishButton.setText(R.string.succ_done);
        tipView.setText(R.string.succ_records);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_finish || v.getId() == R.id.btn_back) {
            backToPage(R.layout.fragment_wallet_main);
        } else if (v.getId() == R.id.tip) {
            // Goes back to the wallet page first, then opens the detail page from there instead of
            // from this success page.
            backToPage(R.layout.fragment_wallet_main);
            openPage(R.layout.fragment_wallet_detail);
        } else {
            super.onClick(v);
        }
    }
}
