/*
 * Callback reporting an integer state together with a message string.
 */
package com.ralsatec.global.listener;

public interface IStatusListener {
    void onStatus(int state, String msg);
}
