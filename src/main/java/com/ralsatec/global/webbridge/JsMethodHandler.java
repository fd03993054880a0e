package com.ralsatec.global.webbridge;

import android.app.Activity;

/**
 * Answers one call from a page's script.
 */
public interface JsMethodHandler {
    String handle(Activity activity, String action, String params);
}
