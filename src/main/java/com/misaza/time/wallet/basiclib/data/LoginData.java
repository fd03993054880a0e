/*
 * Holds one user's login state: the four login parameters (login type, third-party token, game id
 * and game account), the uid, username and user token, and a login flag. set() copies every field
 * except the flag from another instance, and clear() resets the same fields. BasiclibPreference
 * stores instances of this class as JSON text.
 */
package com.misaza.time.wallet.basiclib.data;

public class LoginData {

    private int loginType; // 登录类型
    private String thirdToken; // 第三方登录后的token
    private String gameId; // 游戏id
    private String gameAccount; // 游戏账号

    /**
     * Marked transient, so Java serialization leaves it out. Neither set() nor clear() touches it,
     * so it keeps its value across both.
     */
    private transient boolean mHasLogin;
    private String mUid;
    private String mUsername;
    private String mUserToken;

    public LoginData() {
    }

    public LoginData(int loginType, String thirdAccessToken, String gameId,
                     String gameAccount) {
        this.loginType = loginType;
        this.thirdToken = thirdAccessToken;
        this.gameId = gameId;
        this.gameAccount = gameAccount;
    }

    /**
     * Resets every field except mHasLogin. gameId goes back to "6" rather than to an empty string,
     * so a cleared object still reports that game id.
     */
    public void clear() {
        loginType = 0;
        thirdToken = "";
        gameId = "6";
        gameAccount = "";

        mUid = "";
        mUsername = "";
        mUserToken = "";
    }

    public String getGameAccount() {
        return gameAccount;
    }

    public String getGameId() {
        return gameId;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getThirdToken() {
        return thirdToken;
    }

    public String getUid() {
        return mUid;
    }

    /** The uid under the name the settings page reads. */
    public String getUserId() {
        return mUid;
    }


    public String getUserToken() {
        return mUserToken;
    }

    public String getUsername() {
        return mUsername;
    }

    public boolean hasLogin() {
        return mHasLogin;
    }

    /**
     * A null argument behaves exactly like clear(). String fields are shared by reference, and
     * mHasLogin is not copied.
     */
    public void set(LoginData loginData) {
        if (loginData == null) {
            clear();
            return;
        }
        this.loginType = loginData.loginType;
        this.thirdToken = loginData.thirdToken;
        this.gameId = loginData.gameId;
        this.gameAccount = loginData.gameAccount;
        this.mUid = loginData.mUid;
        this.mUsername = loginData.mUsername;
        this.mUserToken = loginData.mUserToken;
    }

    public void setGameAccount(String gameAccount) {
        this.gameAccount = gameAccount;
    }


    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setHasLogin(boolean hasLogin) {
        mHasLogin = hasLogin;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * Replaces only the four login parameters; the uid, username and user token keep their current
     * values.
     */
    public void setParams(int loginType, String thirdAccessToken,
                          String gameId, String gameAccount) {
        this.loginType = loginType;
        this.thirdToken = thirdAccessToken;
        this.gameId = gameId;
        this.gameAccount = gameAccount;
    }

    public void setThirdToken(String thirdAccessToken) {
        this.thirdToken = thirdAccessToken;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }


    public void setUserToken(String userToken) {
        this.mUserToken = userToken;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

}
