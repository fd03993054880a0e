/*
 * Wraps the login payload that both the normal and the quick login calls return under data.
 */
package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.pelnemex.sdk.http.bean.LoginData;

/**
 * Answer of /user/login and /user/quickLogin.
 */
public class LoginResponse extends TimeBasicResponse {
    private LoginData data;

    public LoginData getData() {
        return data;
    }
}
