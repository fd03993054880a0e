/*
 * Fixed English tip texts, one per constant, returned by every getter. Each getter ignores its
 * Context, so no resource lookup or translation ever happens.
 */
package com.ralsatec.global.message;

import android.content.Context;

/**
 * Tips shown or handed to the game. Every getter gives the same text.
 */
public enum TipMessage {
    /**
     * Some constants share a text (LOGIN_FIRST and PAY_NEED_LOGIN, SUID_ENTER_PASSWORD and
     * LOGIN_ENTER_PASSWORD), so compare constants, not strings, to tell them apart.
     */
    LOGIN_FIRST("Please login first"),
    LOGOUT_URL_EMPTY("Account deletion is not available"),
    PAY_NEED_LOGIN("Please login first"),
    PAY_TOO_OFTEN("Too many pay requests, try again later"),
    SUID_ENTER_ID("Please enter your ID"),
    SUID_ENTER_PASSWORD("Please enter your password"),
    LOGIN_ENTER_PASSWORD("Please enter your password"),
    LOGIN_PASSWORD_NOT_SAME("The passwords are not the same"),
    LOGIN_FAILED("Login failed"),
    LOGIN_PASSWORD_ACCOUNT_ERROR("Wrong account or password");

    private final String text;

    TipMessage(String text) {
        this.text = text;
    }

    public String getDefaultMessage() {
        return text;
    }

    /**
     * The Context is never read, so a null context gives the same text as any other.
     */
    public String getMessage(Context context) {
        return text;
    }

    public String getText(Context context) {
        return text;
    }

    public String getToastMessage(Context context) {
        return text;
    }

    public String getBindMessage(Context context) {
        return text;
    }
}
