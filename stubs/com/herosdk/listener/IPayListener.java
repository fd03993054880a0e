/*
 * Stand-in for the channel SDK's pay callback interface.
 */
package com.herosdk.listener;

public interface IPayListener {
    void onSuccess(String cpOrderId, String sdkOrderId, String amount);

    void onFailed(String cpOrderId, String msg);

    void onCancel(String cpOrderId);
}
