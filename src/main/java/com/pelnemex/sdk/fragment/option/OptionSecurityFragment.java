/*
 * Account-security page listing Facebook and Google rows. Tapping either row's own view opens the
 * unbind page. Ids that none of the branches match are passed to BackFragment.onClick.
 */
package com.pelnemex.sdk.fragment.option;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.fragment.base.BackFragment;

public class OptionSecurityFragment extends BackFragment {

    private TextView              facebookText;
    private View                  facebookView;
    private View                  facebookLinkView;
    private TextView              googleText;
    private View                  googleView;
    private View                  googleLinkView;

    public OptionSecurityFragment() {
        super(R.layout.fragment_option_security, R.id.btn_option);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        facebookText = (TextView)view.findViewById(R.id.facebook);
        facebookView = view.findViewById(R.id.facebook);
        facebookLinkView = view.findViewById(R.id.facebook_link);
        facebookText.setOnClickListener(this);
        facebookView.setOnClickListener(this);
        facebookLinkView.setOnClickListener(this);

        googleText = (TextView)view.findViewById(R.id.google);
        googleView = view.findViewById(R.id.google);
        googleLinkView = view.findViewById(R.id.google_link);
        googleText.setOnClickListener(this);
        googleView.setOnClickListener(this);
        googleLinkView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Both the facebook and google ids open the same unbind page. The bind and link ids match
        // the two following branches, which take no action and skip super.onClick.
        if(v.getId() == R.id.facebook || v.getId() == R.id.google) {
            openPage(R.layout.fragment_option_unbind);

        }else if(v.getId() == R.id.facebook_bind ||
                v.getId() == R.id.facebook_link){
        } else if(v.getId() == R.id.google_bind ||
                v.getId() == R.id.google_link){
        } else {
            super.onClick(v);
        }
    }
}
