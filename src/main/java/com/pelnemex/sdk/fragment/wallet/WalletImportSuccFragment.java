package com.pelnemex.sdk.fragment.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.fragment.base.SuccFragment;

/**
 * Success screen after an import. The description is hidden, and a yellow key warning is shown
 * instead.
 */
public class WalletImportSuccFragment extends SuccFragment {

    public WalletImportSuccFragment() {
        super(R.layout.fragment_wallet_import_succ, R.id.btn_wallet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        titleView.setText(R.string.title_wallet_import_succ);
        messageView.setText(R.string.txt_wallet_import_succ);
        subMessageView.setVisibility(View.GONE);
        warningView.setTextColor(getResources().getColor(R.color.colorYellow));
        warningView.setText(R.string.key_warning_short);
        finishButton.setText(R.string.btn_wallet_create_succ);

        // A source of 1 selects the alternate tip text; every other source gets the default.
        if(getEntryType() == 1){
            tipView.setText(R.string.txt_wallet_create_succ_tip2);
        }else{
            tipView.setText(R.string.txt_wallet_create_succ_tip);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_finish) {
            // Finishing leads to password validation, not back to the main screen.
            openPage(R.layout.fragment_wallet_validate_pass);
        }else if (view.getId() == R.id.btn_back) {
            // Back and tip taps behave the same: return to the caller's source if there is one,
            // otherwise to the wallet main screen.
            if(isEmbedded()){
                openPage((Integer) getEntryArgs());
            }else{
                backToPage(R.layout.fragment_wallet_main);
            }
        }else if (view.getId() == R.id.tip) {
            if(isEmbedded()){
                openPage((Integer) getEntryArgs());
            }else{
                backToPage(R.layout.fragment_wallet_main);
            }
        }else{
            super.onClick(view);
        }
    }
}
