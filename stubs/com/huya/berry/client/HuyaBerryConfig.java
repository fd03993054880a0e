/*
 * Stand-in for the Huya live-streaming SDK's init settings: holds what the builder was given.
 */
package com.huya.berry.client;

public class HuyaBerryConfig {
    public final String appId, appKey;
    public final int gameId;
    public final boolean debugMode, landscapeMode, openBugly;

    private HuyaBerryConfig(Builder b) {
        appId = b.appId;
        appKey = b.appKey;
        gameId = b.gameId;
        debugMode = b.debugMode;
        landscapeMode = b.landscapeMode;
        openBugly = b.openBugly;
    }

    public static class Builder {
        private String appId, appKey;
        private int gameId;
        private boolean debugMode, landscapeMode, openBugly;

        public Builder appId(String v) { appId = v; return this; }
        public Builder appKey(String v) { appKey = v; return this; }
        public Builder gameId(int v) { gameId = v; return this; }
        public Builder debugMode(boolean v) { debugMode = v; return this; }
        public Builder landscapeMode(boolean v) { landscapeMode = v; return this; }
        public Builder isOpenBugly(boolean v) { openBugly = v; return this; }

        public HuyaBerryConfig build() {
            return new HuyaBerryConfig(this);
        }
    }
}
