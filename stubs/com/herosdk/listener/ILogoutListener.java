/*
 * Stand-in for the channel SDK's logout callback interface.
 */
package com.herosdk.listener;

public interface ILogoutListener {
    void onSuccess();

    void onFailed(String msg);
}
