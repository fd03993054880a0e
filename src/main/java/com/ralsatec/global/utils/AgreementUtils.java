/*
 * Helpers for the login screens. bindAgreement builds an HTML string with two links from Global's
 * URLs and makes them clickable. The checks test text for blankness, password rules and email
 * form. The class keeps no state besides the compiled email pattern.
 */
package com.ralsatec.global.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ralsatec.global.global.Global;

import java.util.regex.Pattern;

/**
 * Agreement links and the input checks of the login screens.
 */
public class AgreementUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * Fills the view with links to the user agreement and the privacy policy the server names.
     */
    public static void setAgreementText(Activity activity, TextView view) {
        bindAgreement(activity, view);
    }

    public static void setProtocolText(Activity activity, TextView view) {
        bindAgreement(activity, view);
    }

    public static void bindAgreement(Context context, TextView view) {
        if (view == null) return;
        Global global = Global.getInstance();
        // Hidden only when both URLs are empty; otherwise both links are written.
        if (TextUtils.isEmpty(global.getUserAgrUrl()) && TextUtils.isEmpty(global.getPrivacyAgrUrl())) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(Html.fromHtml("<a href=\"" + global.getUserAgrUrl() + "\">User Agreement</a> &amp; <a href=\""
                + global.getPrivacyAgrUrl() + "\">Privacy Policy</a>"));
        // Without LinkMovementMethod the anchors would show but not react to taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static boolean isEmpty(CharSequence text) {
        // Whitespace-only text counts as empty: "  " gives true.
        return TextUtils.isEmpty(text) || TextUtils.isEmpty(text.toString().trim());
    }

    /**
     * At least 8 characters, letters and digits both.
     */
    public static boolean isValidPassword(String password) {
        // "abcd1234" passes; "abcdefgh" fails with no digit; "ab12" fails on length.
        return password != null && password.length() >= 8 && password.matches(".*[A-Za-z].*") && password.matches(".*\\d.*");
    }

    public static boolean isValidEmail(String email) {
        // Trimmed before matching, so spaces around an address are accepted.
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return isValidEmail(email);
    }

    public static void hideKeyboard(Activity activity, View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
