/*
 * Stand-in for the channel SDK's exit callback interface.
 */
package com.herosdk.listener;

public interface IExitListener {
    void onSuccess();

    void onFailed(String msg);
}
