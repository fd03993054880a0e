package com.ralsatec.global.third.interfaces;

import com.ralsatec.global.third.ThirdChannel;

/**
 * Result of a channel's payment. The success result type comes with the pay channels.
 */
public interface OnPayListener {
    void onPaySucceed(ThirdChannel channel, Object payResult);

    void onPayFailed(ThirdChannel channel, String error);

    void onPayCancel(ThirdChannel channel);
}
