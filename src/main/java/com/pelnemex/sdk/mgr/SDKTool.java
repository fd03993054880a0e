package com.pelnemex.sdk.mgr;

/**
 * The SDK's entry point.
 */
public class SDKTool {
    private static final SDKTool instance = new SDKTool();
    private final SDKConfig mconfig = new SDKConfig();

    public static SDKTool getInstance() {
        return instance;
    }

    public SDKConfig getMconfig() {
        return mconfig;
    }
}
