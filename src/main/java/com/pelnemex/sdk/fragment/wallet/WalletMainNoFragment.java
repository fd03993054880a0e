/*
 * Screen shown when no wallet exists, offering to create or import one. It records a no_wallet
 * event each time its view is created. Each click first records a button event and then opens the
 * create or import page; other clicks go to the base class.
 */
package com.pelnemex.sdk.fragment.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.fragment.base.BackFragment;

public class WalletMainNoFragment extends BackFragment implements View.OnClickListener {

    private Button createWalletButton;
    private TextView importWalletText;

    public WalletMainNoFragment() {
        super(R.layout.fragment_wallet_main_no, R.id.btn_wallet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        createWalletButton = (Button) view.findViewById(R.id.wallet_create);
        importWalletText = (TextView) view.findViewById(R.id.import_wallet);
        createWalletButton.setOnClickListener(this);
        importWalletText.setOnClickListener(this);

        trackEvent("WalletMainNoFragment", "no_wallet");

        return view;
    }

    @Override
    public void onClick(View v) {
        // Tracking runs for every click. Only the create and import ids map to an event name; any
        // other id leaves the name null, and TextUtils.isEmpty then skips tracking.
        trackButtonClick(v.getId());
        if (v.getId() == R.id.wallet_create) {
            openPage(R.layout.fragment_wallet_create);
        } else if (v.getId() == R.id.import_wallet) {
            openPage(R.layout.fragment_wallet_import);
        }else{
            super.onClick(v);
        }
    }

    @Override
    public void onResume() {
        // Both lifecycle overrides only delegate to the base class.
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void trackButtonClick(int id){
        String event = null;
        if (id == R.id.wallet_create) {
            event = "create_wallet_button";
        }
        if (id == R.id.import_wallet) {
            event = "import_wallet_button";
        }
        if(!TextUtils.isEmpty(event)){
            trackEvent("WalletMainNoFragment", event);
        }
    }

    @Override
    public void setBackVisible(boolean visible) {
        // nothing to do on this screen
    }
}
