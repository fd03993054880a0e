/*
 * Shows the result of a finished withdrawal: the amount from CoinInfo.extractAmount, formatted and
 * coloured red, and the wallet address from DataManager. The tip link opens the currency detail
 * page, and the complete button returns to the home page.
 */
package com.pelnemex.sdk.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.data.CoinInfo;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.util.AmountFormatter;

public class CurrencyGainSuccFragment extends BackFragment {
    private TextView moneyText;
    private TextView resultText;
    private Button completeButton;
    private TextView tipText;

    public CurrencyGainSuccFragment() {
        super(R.layout.fragment_currency_gain_succ, R.id.btn_home);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        moneyText = (TextView) view.findViewById(R.id.money_tv);
        resultText = (TextView) view.findViewById(R.id.txt_res);
        completeButton = (Button) view.findViewById(R.id.complete_btn);
        tipText = (TextView) view.findViewById(R.id.tip);

        moneyText.setText(String.format((getResources().getString(R.string.value)), AmountFormatter.format(CoinInfo.extractAmount)));
        moneyText.setTextColor(getResources().getColor(R.color.colorRed));
        resultText.setText(DataManager.getWalletAddress());
        completeButton.setOnClickListener(this);
        tipText.setOnClickListener(this);
        // Tracked from onCreateView, so the event is sent each time the view is rebuilt.
        trackSuccess();
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tip) {
            openPage(R.layout.fragment_currency_detail);
        } else if (view.getId() == R.id.complete_btn) {
            backToPage(R.layout.fragment_home_main);
        } else {
            // Other ids go to BackFragment's click handling.
            super.onClick(view);
        }
    }

    /**
     * Uses a fixed tag string instead of the class's simple name, so these events are grouped
     * under that literal.
     */
    private void trackSuccess() {
        trackEvent("CurrencyGainSuccessFragment", "extract_transaction_success");
    }
}
