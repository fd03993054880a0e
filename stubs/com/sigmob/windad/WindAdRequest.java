/*
 * Stand-in for the Sigmob ad SDK's ad request: placement, user and options.
 */
package com.sigmob.windad;

import java.util.Map;

public class WindAdRequest {
    public final String placementId, userId;
    public final Map<String, Object> options;

    public WindAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }
}
