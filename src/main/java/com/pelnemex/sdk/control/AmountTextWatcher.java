/*
 * Keeps an amount field to at most four decimals and sets its clear icon and submit button from
 * the text. afterTextChanged trims the text, parses it with AmountFormatter, then updates
 * whichever views were set. setMinAmount runs it again, so the button follows a new minimum at
 * once.
 */
package com.pelnemex.sdk.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.pelnemex.sdk.util.AmountFormatter;

/**
 * An amount field: at most 4 decimals; the clear icon shows while it holds text; the submit button
 * is enabled from the minimum amount on.
 */
public class AmountTextWatcher implements TextWatcher {
    private final EditText field;
    private View clearView;
    private View submitButton;
    private double maxAmount;
    private double minAmount;

    public AmountTextWatcher(EditText field) {
        this.field = field;
    }

    public void setClearView(View view) {
        clearView = view;
    }

    public void setSubmitButton(View view) {
        submitButton = view;
    }

    public void setMaxAmount(double max) {
        maxAmount = max;
    }

    public void setMinAmount(double min) {
        minAmount = min;
        afterTextChanged(field.getText());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts the digits after the first dot. For "1.234567" the dot is at index 1 and the
        // length is 8, so 6 decimals exceed 4.
        int dot = s.toString().indexOf('.');
        if (dot >= 0 && s.length() - dot - 1 > 4) {
            // Cuts everything past the fourth decimal: "1.234567" becomes "1.2345".
            s.delete(dot + 5, s.length());
        }
        double amount = AmountFormatter.parse(s.toString());
        if (clearView != null) {
            clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
        if (submitButton != null) {
            // A zero amount stays disabled even when the minimum is zero or never set.
            submitButton.setEnabled(amount > 0 && amount >= minAmount);
        }
    }
}
