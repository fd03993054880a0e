/*
 * An ApiResponse that also carries an image code string, read through getImageCode.
 */
package com.ralsatec.global.ui.dialog.email.bean;

import com.ralsatec.global.domain.ApiResponse;

public class ImageCodeResult extends ApiResponse {
    private String imageCode;

    public String getImageCode() {
        return imageCode;
    }
}
