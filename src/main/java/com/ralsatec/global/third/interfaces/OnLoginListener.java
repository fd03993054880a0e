/*
 * Callbacks of a channel's login, each naming the channel: success carries a LoginResult, and
 * failure carries a message.
 */
package com.ralsatec.global.third.interfaces;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;

public interface OnLoginListener {
    void onLoginSucceed(ThirdChannel channel, LoginResult result);

    void onLoginFailed(ThirdChannel channel, String error);

    void onLoginCancel(ThirdChannel channel);
}
