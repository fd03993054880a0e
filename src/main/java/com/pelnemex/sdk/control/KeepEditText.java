package com.pelnemex.sdk.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The base of the SDK's text fields.
 */
public class KeepEditText extends EditText {
    public KeepEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
