package com.ralsatec.global.third;

/**
 * Login channels and their user types. 6 (suid) and 9 (account) are the SDK's own logins and
 * have no channel.
 */
public enum ThirdChannel {
    FB(1, "facebook", "com.facebook.FacebookSdk"),
    GOOGLE(2, "google", "com.google.android.gms.auth.api.signin.GoogleSignIn"),
    TOURIST(3, "tourist", null),
    TWITTER(5, "twitter", "com.twitter.sdk.android.core.Twitter"),
    LINE(8, "line", "com.linecorp.linesdk.api.LineApiClient"),
    HMS_LOGIN(10, "hms", "com.huawei.hms.support.account.AccountAuthManager"),
    OPPO_LOGIN(11, "oppo", "com.nearme.game.sdk.GameCenterSDK"),
    GAMEWITH(12, "gamewith", null),
    EMAIL_LOGIN(16, "email", null);

    private final int value;
    private final String tag;
    /** A class of the channel's SDK; null when the channel needs none. */
    private final String sdkClass;

    ThirdChannel(int value, String tag, String sdkClass) {
        this.value = value;
        this.tag = tag;
        this.sdkClass = sdkClass;
    }

    public int getValueInt() {
        return value;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Whether the channel can log in here: its SDK is packaged with the game.
     */
    public boolean isSupport() {
        if (sdkClass == null) return true;
        try {
            Class.forName(sdkClass);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static ThirdChannel create(int value) {
        for (ThirdChannel c : values()) {
            if (c.value == value) return c;
        }
        return null;
    }
}
