/*
 * Stand-in for the channel SDK's switch-account callback interface.
 */
package com.herosdk.listener;

import com.herosdk.bean.UserInfo;

public interface ISwitchAccountListener {
    void onSuccess(UserInfo userInfo);

    void onFailed(String msg);

    void onCancel();
}
