/*
 * Shows the confirmation for an extraction: the wallet name and address from DataManager, and the
 * amount in CoinInfo.extractAmount formatted into both the money and coin value views. All views
 * are filled once in onCreateView, so the amount must be set before this page is created. Confirm
 * opens the fragment_currency_gain_pass page and records a tracking event; any other click goes to
 * BackFragment.
 */
package com.pelnemex.sdk.fragment.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.data.CoinInfo;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.util.AmountFormatter;

public class CurrencyGainComfirmFragment extends BackFragment {

  private View confirmButton;
  private TextView walletView;
  private TextView moneyView;
  private TextView addressView;
  private TextView coinValueView;

  public CurrencyGainComfirmFragment() {
    super(R.layout.fragment_currency_gain_comfirm, R.id.btn_home);
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);

    walletView = (TextView) view.findViewById(R.id.wallet);
    addressView = (TextView) view.findViewById(R.id.target_wallet_address);
    moneyView = (TextView) view.findViewById(R.id.money);
    coinValueView = (TextView) view.findViewById(R.id.coin_value_tv);
    confirmButton = view.findViewById(R.id.btn_confirm);
    // The fragment handles this click itself, in onClick.
    confirmButton.setOnClickListener(this);

    walletView.setText(DataManager.getWalletName());
    moneyView.setText(AmountFormatter.formatAmount(CoinInfo.extractAmount));

    coinValueView.setText(AmountFormatter.formatAmount(CoinInfo.extractAmount));
    walletView.setText(DataManager.getWalletName());
    addressView.setText(DataManager.getWalletAddress());
    return view;
  }

  @Override public void onClick(View v) {
    if(v.getId() == R.id.btn_confirm) {
      openPage(R.layout.fragment_currency_gain_pass);
      recordConfirmEvent();
    } else {
      super.onClick(v);
    }
  }

  private void recordConfirmEvent() {
    trackEvent("CurrencyGainComfirmFragment", "extract_number_confirminfo_confirm");
  }

}
