/*
 * Adds one url string to ApiResponse's code and msg.
 */
package com.ralsatec.global.domain;

public class PayUrlResult extends ApiResponse {
    private String url;

    public String getUrl() {
        return url;
    }
}
