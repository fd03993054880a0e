/*
 * Callback that returns one string result, in a format the caller defines.
 */
package com.ralsatec.global.listener;

public interface IResultListener {
    void onRet(String result);
}
