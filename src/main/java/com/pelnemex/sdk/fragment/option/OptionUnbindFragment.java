/*
 * Confirmation page with confirm and cancel buttons. Either button closes the page; confirm first
 * shows a short toast. Other ids go to BackFragment.onClick.
 */
package com.pelnemex.sdk.fragment.option;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.util.ToastUtil;

public class OptionUnbindFragment extends BackFragment {

    private ImageView             imageView;
    private TextView              infoView;
    private View                  confirmButton;
    private View                  cancelButton;

    public OptionUnbindFragment() {
        super(R.layout.fragment_option_unbind, R.id.btn_option);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        imageView = (ImageView)view.findViewById(R.id.image);
        infoView = (TextView)view.findViewById(R.id.info);

        confirmButton = view.findViewById(R.id.confirm);
        cancelButton = view.findViewById(R.id.cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Confirm shows a short toast and then returns like cancel.
        if(v.getId() == R.id.confirm) {
            ToastUtil.show("unbind ..", Toast.LENGTH_SHORT);
            goBack();
        } else if (v.getId() == R.id.cancel) {
            goBack();
        } else {
            super.onClick(v);
        }
    }
}
