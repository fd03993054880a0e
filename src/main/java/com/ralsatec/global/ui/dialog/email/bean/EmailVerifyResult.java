/*
 * An ApiResponse that also carries a token string, read through getToken.
 */
package com.ralsatec.global.ui.dialog.email.bean;

import com.ralsatec.global.domain.ApiResponse;

public class EmailVerifyResult extends ApiResponse {
    private String token;

    public String getToken() {
        return token;
    }
}
