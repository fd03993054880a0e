/*
 * Stand-in for the channel SDK's init callback interface.
 */
package com.herosdk.listener;

public interface IInitListener {
    void onSuccess();

    void onFailed(String msg);
}
