package com.ralsatec.global;

import android.content.Intent;

/**
 * The game's result callback. The Intent carries the int extra "state" (0 success) and the
 * String extra "msg".
 */
public interface OnResultListener {
    void onResult(Intent data);
}
