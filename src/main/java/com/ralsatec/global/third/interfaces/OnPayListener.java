/*
 * Each callback names the channel. ThirdController and BaseThird use onPayFailed with "<tag> pay
 * is not available" when a channel cannot pay.
 */
package com.ralsatec.global.third.interfaces;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.PayResult;

/**
 * Result of a channel's payment.
 */
public interface OnPayListener {
    void onPaySucceed(ThirdChannel channel, PayResult payResult);

    void onPayFailed(ThirdChannel channel, String error);

    void onPayCancel(ThirdChannel channel);
}
