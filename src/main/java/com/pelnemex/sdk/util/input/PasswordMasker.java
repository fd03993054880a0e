package com.pelnemex.sdk.util.input;

import android.widget.EditText;

/** Puts a watcher on a field. */
public class PasswordMasker {
    public static void apply(EditText field, ClearTextWatcher watcher) {
        field.addTextChangedListener(watcher);
    }
}
