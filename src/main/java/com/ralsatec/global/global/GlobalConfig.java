package com.ralsatec.global.global;

import com.ralsatec.global.Config;
import com.ralsatec.global.SDKManager;

/**
 * The SDK's one Config, the same object SDKManager.getConfig gives.
 */
public class GlobalConfig {
    public static Config getConfig() {
        return SDKManager.getConfig();
    }
}
