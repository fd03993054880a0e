/*
 * Removes every whitespace character from the field's text after each change.
 */
package com.pelnemex.sdk.util.input;

import android.text.Editable;
import android.text.TextWatcher;

/** Drops blanks typed or pasted into a field. */
public class ClearTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Walking from the end means deleting index i never shifts the characters still to be
        // checked.
        for (int i = s.length() - 1; i >= 0; i--) {
            if (Character.isWhitespace(s.charAt(i))) {
                // The in-place delete calls afterTextChanged again, and that pass finds nothing
                // more to remove.
                s.delete(i, i + 1);
            }
        }
    }
}
