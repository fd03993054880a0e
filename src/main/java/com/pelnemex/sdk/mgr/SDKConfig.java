package com.pelnemex.sdk.mgr;

import com.pelnemex.sdk.data.Consts;

/**
 * The game's ids for the SDK; the product id goes out as "gameId".
 */
public class SDKConfig {
    private String mProductId = Consts.productId;
    private String mProjectId = Consts.projectId;
    private String mGooglePlayKey;
    private String mServerId;
    private String base64EncodedPublicKey;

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

    /**
     * The game server a purchase is for when the game names none.
     */
    public String getmServerId() {
        return mServerId;
    }

    /**
     * The game's Base64 public key from the store, which checks purchase signatures.
     */
    public String getBase64EncodedPublicKey() {
        return base64EncodedPublicKey;
    }

    public void setBase64EncodedPublicKey(String key) {
        base64EncodedPublicKey = key;
    }
}
