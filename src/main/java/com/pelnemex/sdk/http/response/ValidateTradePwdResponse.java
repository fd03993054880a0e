package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;

/**
 * Answer of /user/validateTradePwd: code 200 when the password is right.
 */
public class ValidateTradePwdResponse extends TimeBasicResponse {
}
