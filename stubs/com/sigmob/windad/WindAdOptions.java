/*
 * Stand-in for the Sigmob ad SDK's app id and key.
 */
package com.sigmob.windad;

public class WindAdOptions {
    public final String appId, appKey;

    public WindAdOptions(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
