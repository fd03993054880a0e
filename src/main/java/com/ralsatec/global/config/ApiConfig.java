/*
 * init(Config) chooses one base address and stores it in a static field. Each ApiEndpoint builds
 * its URL at call time by appending its path, so getUrl gives full addresses only after init and
 * follows any later init. Before init the base is "", so getUrl returns the bare path, e.g.
 * "/sdk/config". getBaseUrl and getLinkUrl both return that same base.
 */
package com.ralsatec.global.config;

import android.text.TextUtils;

import com.ralsatec.global.Config;

/**
 * The server address, taken from the game's Config: the first of urlServer, else the CDN address,
 * else the first direct address.
 */
public class ApiConfig {
    /**
     * Starts as "" rather than null, so concatenating it before init never yields "null/...".
     */
    private static String sBaseUrl = "";

    public enum ApiEndpoint {
        CONFIG("/sdk/config"),
        INIT("/sdk/init"),
        TOURIST_LOGIN("/login/tourist"),
        ACCOUNT_LOGIN("/login/account"),
        SUID_LOGIN("/login/suid"),
        EMAIL_LOGIN("/login/email"),
        THIRD_LOGIN("/login/third"),
        ACTION_LOGOUT("/account/logout"),
        TOURIST_BIND("/account/tourist_bind"),
        SET_PASSWORD("/account/set_password"),
        BIND_STATE("/account/bind_state"),
        BIND_CHANNEL("/account/bind_channel"),
        EMAIL_VERIFY("/email/verify"),
        EMAIL_BIND("/email/bind"),
        EMAIL_VERIFY_CODE("/email/verify_code"),
        EMAIL_SEND_VERIFY_CODE("/email/send_verify_code"),
        EMAIL_SEND_IMAGE_VERIFY_CODE("/email/image_code"),
        EMAIL_REGISTER("/email/register"),
        EMAIL_RESET_PWD("/email/reset_password"),
        CREATE_ORDER("/pay/order"),
        NOTIFY_ORDER("/pay/notify_order"),
        PAY_XSOLLA("/pay/xsolla"),
        LOG_UPLOAD("/sdk/log");

        private final String path;

        ApiEndpoint(String path) {
            this.path = path;
        }

        public String getUrl() {
            return sBaseUrl + path;
        }

        public String getPath() {
            return path;
        }

        /**
         * getAction returns the path itself, the same value as getPath.
         */
        public String getAction() {
            return path;
        }
    }

    public static void init(Config config) {
        String base = null;
        // Both a null array and an empty array skip urlServer. A null or empty first element also
        // falls through, because isEmpty treats both the same.
        if (config.getUrlServer() != null && config.getUrlServer().length > 0) {
            base = config.getUrlServer()[0];
        }
        if (TextUtils.isEmpty(base)) base = config.getCdnAddress();
        // For a multi-line direct address only the first line is used: "host-a\nhost-b" gives
        // "host-a".
        if (TextUtils.isEmpty(base) && !TextUtils.isEmpty(config.getDirectAddress())) {
            base = config.getDirectAddress().split("\n")[0];
        }
        // Every trailing slash is stripped, so joining with a path that starts with "/" gives
        // exactly one slash. " api.host// " becomes "api.host", and its CONFIG URL becomes
        // "api.host/sdk/config". With no source set, the base stays "".
        base = base == null ? "" : base.trim();
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        sBaseUrl = base;
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }

    public static String getLinkUrl() {
        return sBaseUrl;
    }
}
