/*
 * A LinearLayout styled as a rounded button that centres one white TextView. Its five colours live
 * in fields. Every setter stores one of them and calls refresh, which rebuilds the state
 * background from scratch, so later changes replace earlier ones. The label text comes from
 * android:text in XML or from setText.
 */
package com.ralsatec.global.widget.fancybuttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A rounded button holding one text label, with its own colours for normal, pressed and disabled.
 */
public class FancyButton extends LinearLayout {
    private final TextView label;
    private int backgroundColor = Color.parseColor("#2F80ED");
    private int pressedColor = Color.parseColor("#1B5FBF");
    private int disabledColor = Color.parseColor("#B8C0CC");
    private int borderColor = Color.TRANSPARENT;
    private int disabledBorderColor = Color.TRANSPARENT;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        if (attrs != null) {
            // Reads android:text from the framework namespace. A resource reference is resolved
            // through getString, a literal string is used as it is, and a missing attribute leaves
            // the label empty.
            String ns = "http://schemas.android.com/apk/res/android";
            int textId = attrs.getAttributeResourceValue(ns, "text", 0);
            label.setText(textId != 0 ? context.getString(textId) : attrs.getAttributeValue(ns, "text"));
        }
        addView(label);
        refresh();
    }

    private GradientDrawable shape(int fill, int border) {
        GradientDrawable d = new GradientDrawable();
        // A 6 dp corner radius converted to pixels; at density 2.0 that is 12 px.
        d.setCornerRadius(getResources().getDisplayMetrics().density * 6);
        d.setColor(fill);
        // The stroke is 1 dp truncated to an int; at density 1.5 it is 1 px. A transparent border
        // colour keeps the stroke invisible.
        d.setStroke((int) getResources().getDisplayMetrics().density, border);
        return d;
    }

    private void refresh() {
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable picks the first entry that matches. Disabled comes first, so a
        // disabled button never shows as pressed; the empty state set comes last as the default
        // for every other state.
        states.addState(new int[]{-android.R.attr.state_enabled}, shape(disabledColor, disabledBorderColor));
        states.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor, borderColor));
        states.addState(new int[]{}, shape(backgroundColor, borderColor));
        setBackground(states);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public CharSequence getText() {
        return label.getText();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Overrides View.setBackgroundColor so it changes only the normal-state fill; the pressed
        // and disabled shapes are kept.
        backgroundColor = color;
        refresh();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        refresh();
    }

    public void setPressedBackgroundColor(int color) {
        pressedColor = color;
        refresh();
    }

    public void setDisabledBackgroundColor(int color) {
        disabledColor = color;
        refresh();
    }

    public void setDisabledBorderColor(int color) {
        disabledBorderColor = color;
        refresh();
    }
}
