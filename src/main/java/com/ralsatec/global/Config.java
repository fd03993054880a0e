/*
 * Holds an app's settings for the SDK: identifiers, a product key, server and CDN addresses, a map
 * of extra third-party values, and on/off flags for logging, silent login, demo modes and UI
 * options. Values are set field by field, and the setters that return this can be chained.
 * copyFrom overwrites every field of one instance from another and gives this instance its own
 * copy of the extra map. addDirectAddress grows one string of newline-separated addresses instead
 * of replacing it, and toString prints only part of the fields.
 */
package com.ralsatec.global;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 应用相关的配置信息，比如 gameId
 * </p>
 *
 */
public class Config {
    private String gameId;
    private String productCode;
    private String productKey;
    private String projectId;
    private boolean log = false;
    /**
     * Server addresses as an array; the setter, the getter and copyFrom hand over the same array
     * reference, so changing its elements through one holder is seen by every other holder.
     */
    private String[] urlServer;
    private String cpUid;
    /**
     * Final, so the map object itself never changes: copyFrom clears and refills it and
     * putThirdExtra adds to it, so a reference obtained from getThirdConfig keeps reflecting later
     * changes.
     */
    private final Map<String, Object> thirdConfig = new HashMap<>();
    private String cdnAddress;
    private boolean isSilentLogin = false;
    /**
     * May hold several addresses joined by newline characters when built up with addDirectAddress.
     */
    private String directAddress;
    private boolean _demoApp = false;
    private boolean demoBusiness = false;

    private String channelId;
    private String channelImageId;

    private boolean pureUSDKVersion = false;

    private boolean enableRectangleLoginUI = false;



    /**
     * Skips null and self, because copying onto itself would run clear() on the very map it is
     * about to iterate and leave thirdConfig empty. The extra map is copied entry by entry into
     * this instance's own map, so later puts on either side stay separate, but the values
     * themselves are shared. urlServer is shared as the same array.
     */
    protected void copyFrom(Config src) {
        if (src == null || this == src) return;
        gameId = src.gameId;
        productCode = src.productCode;
        productKey = src.productKey;
        projectId = src.projectId;
        log = src.isLog();
        urlServer = src.urlServer;
        cpUid = src.cpUid;
        // Clearing first drops keys that exist here but not in src, so the result matches src
        // exactly.
        thirdConfig.clear();
        for (Map.Entry<String, Object> entry : src.thirdConfig.entrySet()) {
            thirdConfig.put(entry.getKey(), entry.getValue());
        }
        cdnAddress = src.getCdnAddress();
        isSilentLogin = src.isSilentLogin();
        directAddress = src.getDirectAddress();
        pureUSDKVersion = src.isPureUSDKVersion();

        channelId = src.getChannelId();
        channelImageId = src.getChannelImageId();
        enableRectangleLoginUI = src.enableRectangleLoginUI;
        _demoApp = src._demoApp;
        demoBusiness = src.demoBusiness;
    }

    /**
     * Appends rather than replaces: when the current value is null or empty, the argument is
     * stored as is, and otherwise a newline character goes in front of it. For example, adding a
     * then b leaves a, a newline, then b.
     */
    public void addDirectAddress(String directAddress){
        if (this.directAddress == null || this.directAddress.length() == 0) {
            this.directAddress = directAddress;
        } else {
            this.directAddress += '\n' + directAddress;
        }
    }

    public String getCdnAddress() {
        return cdnAddress;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelImageId() {
        return channelImageId;
    }

    /**
     * 获取合作方用户唯一码
     *
     * @return 合作方用户唯一码
     */
    public String getCpUid() {
        return cpUid;
    }

    public String getDirectAddress() {
        return directAddress;
    }

    /**
     * 获取渠道方应用 id
     *
     * @return 渠道方应用 id
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * 获取产品方应用 id
     *
     * @return 产品方应用 id
     */
    public String getProductCode() {
        return productCode;
    }

    /**
     * 获取产品方应用密钥
     *
     * @return 产品方应用密钥
     */
    public String getProductKey() {
        return productKey;
    }

    /**
     * 获取项目 id
     *
     * @return 项目 id
     */
    public String getProjectId() {
        return projectId;
    }

    /**
     * Returns the live map, not a copy, so writes through it change this config directly.
     */
    public Map<String, Object> getThirdConfig() {
        return thirdConfig;
    }

    /**
     * 获取服务器地址
     *
     * @return 服务器地址
     */
    public String[] getUrlServer() {
        return urlServer;
    }

    public boolean isDemoApp() {
        return _demoApp;
    }

    public boolean isDemoBusiness() {
        return demoBusiness;
    }

    public boolean isEnableRectangleLoginUI() {
        return enableRectangleLoginUI;
    }

    /**
     * 判断是否打印日志
     *
     * @return true - 打印; false - 不打印
     */
    public boolean isLog() {
        return log;
    }

    public boolean isPureUSDKVersion() {
        return pureUSDKVersion;
    }

    public boolean isSilentLogin() {
        return isSilentLogin;
    }

    /**
     * Puts into the live map, replacing any earlier value for the same key, and returns that same
     * map so calls can be chained on it.
     */
    public Map<String, Object> putThirdExtra(String key, Object value) {
        thirdConfig.put(key, value);
        return thirdConfig;
    }

    /**
     * 设置 cdn 地址
     *
     * @param cdnAddress cdn 地址
     * @return this
     */
    public Config setCdnAddress(String cdnAddress) {
        this.cdnAddress = cdnAddress;
        return this;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelImageId(String channelImageId) {
        this.channelImageId = channelImageId;
    }

    /**
     * 设置合作方用户唯一码
     *
     * @param cpUid 合作方用户唯一码
     * @return this
     */
    public Config setCpUid(String cpUid) {
        this.cpUid = cpUid;
        return this;
    }

    public void setDemoApp(boolean demoApp) {
        this._demoApp = demoApp;
    }

    public void setDemoBusiness(boolean demoBusiness) {
        this.demoBusiness = demoBusiness;
    }

    /**
     * Replaces the whole stored string, including any entries added with addDirectAddress.
     */
    public void setDirectAddress(String directAddress) {
        this.directAddress = directAddress;
    }

    public void setEnableRectangleLoginUI(boolean enableRectangleLoginUI) {
        this.enableRectangleLoginUI = enableRectangleLoginUI;
    }

    /**
     * 设置渠道应用 id
     *
     * @param gameId 渠道应用 id
     * @return this
     */
    public Config setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    /**
     * 设置是否打印日志
     *
     * @param log true - 打印日志; false - 不打印日志
     * @return this
     */
    public Config setLog(boolean log) {
        this.log = log;
        return this;
    }

    /**
     * 设置产品方应用 id
     *
     * @param productCode 产品方应用 id
     * @return this
     */
    public Config setProductCode(String productCode) {
        this.productCode = productCode;
        return this;
    }

    /**
     * 设置产品方应用密钥
     *
     * @param productKey 产品方应用密钥
     * @return this
     */
    public Config setProductKey(String productKey) {
        this.productKey = productKey;
        return this;
    }

    /**
     * 设置游戏项目 id
     *
     * @param projectId 游戏项目 id
     * @return this
     */
    public Config setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public void setPureUSDKVersion(boolean isPureUSDKVersion) {
        this.pureUSDKVersion = isPureUSDKVersion;
    }

    public void setSilentLogin(boolean silentLogin) {
        isSilentLogin = silentLogin;
    }

    /**
     * 设置服务器地址
     *
     * @param urlServer 服务器地址
     * @return this
     */
    public Config setUrlServer(String[] urlServer) {
        this.urlServer = urlServer;
        return this;
    }

    /**
     * Prints only part of the fields: the channel ids, the demo flags, the pure-USDK flag and the
     * rectangle-login flag are left out. urlServer goes through Arrays.toString, which prints null
     * for a missing array.
     */
    @Override
    public String toString() {
        return "Config{" +
                "gameId='" + gameId + '\'' +
                ", productCode='" + productCode + '\'' +
                ", productKey='" + productKey + '\'' +
                ", projectId='" + projectId + '\'' +
                ", log=" + log +
                ", urlServer=" + Arrays.toString(urlServer) +
                ", cpUid='" + cpUid + '\'' +
                ", thirdConfig=" + thirdConfig +
                ", cdnAddress='" + cdnAddress + '\'' +
                ", directAddress='" + directAddress + '\'' +
                ", isSilentLogin=" + isSilentLogin +
                '}';
    }

}
