package com.pelnemex.sdk.mgr;

import com.pelnemex.sdk.data.Consts;

/**
 * The game's ids for the SDK; the product id goes out as "gameId".
 */
public class SDKConfig {
    private String mProductId = Consts.productId;
    private String mProjectId = Consts.projectId;
    private String mGooglePlayKey;

    public String getmProductId() {
        return mProductId;
    }

    public String getmProjectId() {
        return mProjectId;
    }

    /**
     * The Google client id the sign-in screens ask an ID token for.
     */
    public String getmGooglePlayKey() {
        return mGooglePlayKey;
    }

    public void setmGooglePlayKey(String key) {
        mGooglePlayKey = key;
    }
}
