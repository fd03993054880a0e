/*
 * Each constant pairs a numeric code with an English message. getCodeAndMessage joins them with a
 * colon, so PAY_FAILED gives "3001:pay failed". The Context overload ignores its argument and
 * returns the same string.
 */
package com.ralsatec.global.common;

import android.content.Context;

/**
 * Errors the channels report, as "code:message".
 */
public enum ErrorCode {
    LOGIN_GOOGLE_TOKEN_EMPTY(2001, "google id token is empty"),
    PAY_FAILED(3001, "pay failed");

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCodeAndMessage() {
        return code + ":" + message;
    }

    public String getCodeAndMessage(Context context) {
        return getCodeAndMessage();
    }
}
