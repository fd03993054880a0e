package com.pelnemex.sdk.fragment.option;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.fragment.base.BackFragment;

/**
 * The about page the settings open: a short text; back returns to the settings.
 */
public class OptionAboutFragment extends BackFragment {
    public OptionAboutFragment() {
        super(R.layout.fragment_option_about, R.id.btn_option);
        setTitle(R.string.option_about);
    }
}
