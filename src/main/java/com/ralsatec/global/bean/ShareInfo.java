package com.ralsatec.global.bean;

import android.graphics.Bitmap;

/**
 * The picture of a share waiting for the storage permission.
 */
public class ShareInfo {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
