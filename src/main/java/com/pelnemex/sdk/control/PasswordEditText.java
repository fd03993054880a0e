/*
 * A numeric password field capped at LENGTH digits that tells a listener when the text reaches
 * that length. The constructor sets numeric password input, a length filter and its own watcher.
 * setOnFinishListener may be called later, because the watcher reads the listener field on each
 * change.
 */
package com.pelnemex.sdk.control;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/** A 6-digit password box; the listener hears when all digits are in. */
public class PasswordEditText extends EditText {
    public static final int LENGTH = 6;
    private OnFinishListener listener;

    public interface OnFinishListener {
        void onPasswordComplete();
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter blocks a seventh digit, so the text never grows past LENGTH.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves six digits, so deleting one and retyping it
                // calls the listener again. With no listener set, the change is ignored.
                if (s.length() == LENGTH && listener != null) {
                    listener.onPasswordComplete();
                }
            }
        });
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }
}
