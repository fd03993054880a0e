/*
 * Stand-in for the Huya live-streaming SDK's broadcast settings; the game uses the defaults.
 */
package com.huya.berry.client;

public class StartLiveConfig {

    public static class Builder {
        public StartLiveConfig build() {
            return new StartLiveConfig();
        }
    }
}
