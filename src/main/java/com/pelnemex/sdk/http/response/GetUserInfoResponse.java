/*
 * Carries the account profile behind the settings page, with fields kept in the server's shapes.
 * loginType is a plain int and haveTradePwd is the text flag, which OptionMainPresenter turns into
 * a boolean by comparing it with "y".
 */
package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;

/**
 * Answer of /user/showUserInfoForConfig. haveTradePwd is "y" or "n".
 */
public class GetUserInfoResponse extends TimeBasicResponse {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public static class UserInfo {
        private String userId;
        private String userName;
        private String accountName;
        private int loginType;
        private String haveTradePwd;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getAccountName() {
            return accountName;
        }

        public int getLoginType() {
            return loginType;
        }

        public String getHaveTradePwd() {
            return haveTradePwd;
        }
    }
}
