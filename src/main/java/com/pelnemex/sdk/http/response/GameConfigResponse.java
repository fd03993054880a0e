package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;

import java.util.List;

/**
 * Answer of /config/getGameConfig: the game's help page, how a failed sign-in is handled
 * (1 = offer tourist login), whether the sign agreement is shown, and the Consts paths served
 * from the cdn host.
 */
public class GameConfigResponse extends TimeBasicResponse {
    private Config data;

    public Config getData() {
        return data;
    }

    public static class Config {
        private String helpCenterUrl;
        private int loginFailMode;
        private boolean signMode;
        private List<String> cdnPaths;

        public String getHelpCenterUrl() {
            return helpCenterUrl;
        }

        public int getLoginFailMode() {
            return loginFailMode;
        }

        public boolean isSignMode() {
            return signMode;
        }

        public List<String> getCdnPaths() {
            return cdnPaths;
        }
    }
}
