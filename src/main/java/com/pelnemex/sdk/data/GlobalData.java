package com.pelnemex.sdk.data;

import com.pelnemex.sdk.mgr.SDKTool;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's session. The login models write the token and user id here; DataManager reads the
 * same fields.
 */
public class GlobalData {
    private static final GlobalData instance = new GlobalData();
    private static String token;
    private static String userId;
    /**
     * Consts paths whose requests go to the cdn host.
     */
    private final Set<String> cdnPaths = new HashSet<>();

    public static GlobalData getInstance() {
        return instance;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        GlobalData.token = token;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        GlobalData.userId = userId;
    }

    /**
     * The game id is the configured product id.
     */
    public static String getGameId() {
        return SDKTool.getInstance().getMconfig().getmProductId();
    }

    public static String getWalletPassword() {
        return DataManager.getWalletPassword();
    }

    public static String getWalletKey() {
        return DataManager.getWalletKey();
    }

    public boolean isEnabled(String path) {
        return cdnPaths.contains(path);
    }
}
