/*
 * Fills the FailFragment layout for a failed currency gain. The inherited title, result, info,
 * button and tip views are used right after super.onCreateView, so they must be set up by then.
 * The finish and back buttons both return to the currency gain page, a tap on the tip does
 * nothing, and any other click goes to FailFragment.
 */
package com.pelnemex.sdk.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.fragment.base.FailFragment;

public class CurrencyGainFailFragment extends FailFragment {

public CurrencyGainFailFragment() {
  super(R.layout.fragment_currency_gain_fail, R.id.btn_home);
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  View view = super.onCreateView(inflater, container, savedInstanceState);
  titleView.setText(R.string.title_currency_gain_fail);
  resultView.setText(R.string.txt_cg_gain_fail);
  infoView.setText(R.string.txt_cg_gain_fail_info);
  actionButton.setText(R.string.btn_cg_gain_fail);
  tipView.setText(R.string.txt_cg_gain_fail_tip);
  return view;
}

@Override public void onClick(View v) {
  if(v.getId() == R.id.btn_finish) {
    backToPage(R.layout.fragment_currency_gain);
  } else if(v.getId() == R.id.tip) {
    // 点击提示不做处理
  } else if(v.getId() == R.id.btn_back) {
    backToPage(R.layout.fragment_currency_gain);
  } else {
    super.onClick(v);
  }
}
}
