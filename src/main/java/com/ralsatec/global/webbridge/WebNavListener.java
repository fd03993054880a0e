/*
 * Callback that JsBridge calls when a main-frame load fails, with the error details.
 */
package com.ralsatec.global.webbridge;

public interface WebNavListener {
    boolean onNavigate(JsBridge jsBridge, int errorCode, String errorMessage, String failingUrl);
}
