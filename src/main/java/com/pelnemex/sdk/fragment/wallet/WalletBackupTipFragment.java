package com.pelnemex.sdk.fragment.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.fragment.base.FragmentStack;
import com.pelnemex.sdk.fragment.base.SuccFragment;

/**
 * After a wallet is created: back up its private key now (the password check, then the key) or
 * later (back to the wallet, or to the home page in the home withdraw flow).
 */
public class WalletBackupTipFragment extends SuccFragment {
    public WalletBackupTipFragment() {
        super(R.layout.fragment_wallet_backup_tip, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        titleView.setText(R.string.title_wallet_backup_tip);
        messageView.setText(R.string.txt_wallet_backup_tip);
        warningView.setText(R.string.key_warning_short);
        finishButton.setText(R.string.btn_wallet_create_succ);
        tipView.setText(R.string.txt_wallet_backup_tip_later);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_finish) {
            openPage(R.layout.fragment_wallet_validate_pass);
        } else if (v.getId() == R.id.tip || v.getId() == R.id.btn_back) {
            if (getEntryType() == 1) {
                backToPage(R.layout.fragment_home_main);
            } else {
                FragmentStack.getInstance().replace(R.layout.fragment_wallet_main);
            }
        } else {
            super.onClick(v);
        }
    }
}
