/*
 * Callback that hands a caller one integer state, whose meaning the caller sets.
 */
package com.ralsatec.global.listener;

public interface IPermissionsPromptListener {
    void onResult(int state);
}
