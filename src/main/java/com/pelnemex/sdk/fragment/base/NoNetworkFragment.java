package com.pelnemex.sdk.fragment.base;

import android.view.View;

import com.pelnemex.sdk.R;

/** The page a request that can't reach the server opens: retry goes back to the page, which loads again. */
public class NoNetworkFragment extends BackFragment {
    public NoNetworkFragment() {
        super(R.layout.fragment_no_network, 0);
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        view.findViewById(R.id.btn_retry).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_retry) {
            goBack();
        } else {
            super.onClick(v);
        }
    }
}
