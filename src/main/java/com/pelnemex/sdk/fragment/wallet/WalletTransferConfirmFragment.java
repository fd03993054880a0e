/*
 * Read-only confirmation of a pending transfer, filled from the TransferInfo held by DataManager,
 * with a confirm button that opens the transfer password page. The transfer info has to be set
 * before the view is created, because its getters are called on it directly.
 */
package com.pelnemex.sdk.fragment.wallet;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.data.TransferInfo;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.util.AmountFormatter;

public class WalletTransferConfirmFragment extends BackFragment {

    public WalletTransferConfirmFragment() {
        super(R.layout.fragment_wallet_transfer_confirm, R.id.btn_wallet);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setListeners(view);
        showTransferInfo(DataManager.getInstance().getTransferInfo(), view);
    }

    private void setListeners(View view) {
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    /**
     * The amount is formatted by AmountFormatter and followed by TMT with no space. The addresses
     * and note are shown as stored.
     */
    private void showTransferInfo(TransferInfo info, View view) {
        ((TextView) view.findViewById(R.id.txt_money)).setText(AmountFormatter.format(info.getAmount()) + "TMT");
        ((TextView) view.findViewById(R.id.txt_from_address)).setText(info.getFromAddress());
        ((TextView) view.findViewById(R.id.txt_to_address)).setText(info.getToAddress());
        ((TextView) view.findViewById(R.id.txt_note)).setText(info.getNote());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // Navigation happens before the confirm event is tracked.
            openPage(R.layout.fragment_wallet_transfer_pass);
            trackConfirmClick();
        } else {
            super.onClick(v);
        }
    }

    private void trackConfirmClick(){
        trackEvent("WalletTransferConfirmFragment", "transfer_confirminfo_confirm");
    }
}
