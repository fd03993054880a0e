package com.ralsatec.global.listener;

/**
 * Hears when the login chooser shows (true) and closes (false).
 */
public interface LoginDlgShowListener {
    void onLoginDlgShow(boolean show);
}
