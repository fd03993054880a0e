package com.ralsatec.global.ui.dialog;

import android.app.Activity;

/**
 * Sets a password for the suid (setSuidPassword / setPasswordWithUI): the password screen, whose
 * result also goes to the status listener the game gave.
 */
public class AccountBindDialog extends ModifySuidPsd {
    public AccountBindDialog(Activity activity) {
        super(activity);
    }
}
