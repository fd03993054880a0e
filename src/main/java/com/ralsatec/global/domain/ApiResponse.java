package com.ralsatec.global.domain;

/**
 * Every server answer: code 0 is success, otherwise msg says why.
 */
public class ApiResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
