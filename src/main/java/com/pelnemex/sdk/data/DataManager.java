/*
 * Holds wallet and home-page data in static fields behind one instance, and forwards session
 * questions (token, user, game id, trade password, activity) to GlobalData. Wallet fields outlast
 * restarts through the sdk_data preferences. save writes them and load reads them back, so load
 * must run before the wallet getters return stored values. Home summary values are kept as strings
 * and parsed on read, with 0 for missing or malformed text. reset clears the wallet and account
 * fields in memory, and reset(Context) also saves the cleared state.
 */
package com.pelnemex.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.misaza.time.wallet.basiclib.data.LoginData;
import com.pelnemex.sdk.app.AppContext;
import com.pelnemex.sdk.http.bean.DayContribution;

/**
 * The wallet side of the SDK's data. Session values are GlobalData's.
 */
public class DataManager {
    /**
     * Eager singleton. Most state is static, so getInstance matters mainly for the per-instance
     * stores.
     */
    private static final DataManager instance = new DataManager();
    private static String walletAddress;
    private static String walletName;
    private static String walletPassword;
    private static String privateKey;
    private static String passwordHint;
    private static String balance;
    private static boolean backedUp;
    private final WalletStore walletStore = new WalletStore();
    private static String accountName;
    private static String nickname;
    private final TransferInfo transferInfo = new TransferInfo();
    private final QueryState queryState = new QueryState();
    /**
     * Raw strings from the home summary; the getters below turn them into numbers.
     */
    private static String timeTotal, yesterdayCoin, todayContribution, availableAsset;
    /**
     * Boxed so that null means the flag is not yet read from preferences; isShowGuide fills it on
     * first use.
     */
    private static Boolean showGuide;
    private final RankingData rankingData = new RankingData();
    private final TransactionStore transactionStore = new TransactionStore();
    private final ContributionData contributionData = new ContributionData();

    /** The day's contribution the contribution page shows. */
    public static class ContributionData {
        /**
         * Starts as an empty DayContribution, so the getter returns an object until a caller sets
         * null.
         */
        private DayContribution dayContribution = new DayContribution();

        public DayContribution getDayContribution() {
            return dayContribution;
        }

        public void setDayContribution(DayContribution day) {
            dayContribution = day;
        }
    }

    public RankingData getRankingData() {
        return rankingData;
    }

    public TransactionStore getTransactionStore() {
        return transactionStore;
    }

    public ContributionData getContributionData() {
        return contributionData;
    }

    /**
     * Static shortcuts onto the singleton's transaction store.
     */
    public static int getRecordCount() {
        return instance.transactionStore.getRecordCount();
    }

    public static java.util.List<TransactionRecord> getRecords() {
        return instance.transactionStore.getRecords();
    }

    /** Game assets: the time total of the summary. */
    public static void setTimeTotal(String value) {
        timeTotal = value;
    }

    public static double getGameAssets() {
        return number(timeTotal);
    }

    public static void setYesterdayCoin(String value) {
        yesterdayCoin = value;
    }

    public static double getYesterdayReward() {
        return number(yesterdayCoin);
    }

    public static void setTodayContribution(String value) {
        todayContribution = value;
    }

    public static double getCurrentContribution() {
        return number(todayContribution);
    }

    public static void setAvailableAsset(String value) {
        availableAsset = value;
    }

    public static double getAvailableAmount() {
        return number(availableAsset);
    }

    /**
     * Null and unparsable text both give 0, so a missing value shows as zero instead of throwing:
     * "12.5" gives 12.5, "abc" and null give 0.
     */
    private static double number(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A wallet exists exactly when an address is set; null and empty both count as none.
     */
    public static boolean hasWallet() {
        return !TextUtils.isEmpty(walletAddress);
    }

    /**
     * The trade-password state lives in GlobalData. These two only forward to it, and save and
     * load persist it under haveTradePwd.
     */
    public static boolean hasTradePassword() {
        return GlobalData.haveTradePwd();
    }

    public static void setHasTradePassword(boolean has) {
        GlobalData.setHaveTradePwd(has);
    }

    public static String getActivityUrl() {
        return GlobalData.getActivityUrl();
    }

    /**
     * Enabled means the activity URL is neither null nor empty.
     */
    public static boolean isActivityEnabled() {
        return !TextUtils.isEmpty(GlobalData.getActivityUrl());
    }

    /**
     * The inverse of GlobalData.hasNewActivity, so it also reads true while no activity URL is
     * set.
     */
    public static boolean isActivityViewed() {
        return !GlobalData.hasNewActivity();
    }

    public static void markActivityViewed() {
        GlobalData.onActivitiesShown();
    }

    /** The first-run guide over the home page; on until it ran once (kept in prefs). */
    public static boolean isShowGuide() {
        // Read once. Without a context it defaults to true; otherwise it is the stored flag, or
        // true if none was stored. Later changes go only through setShowGuide.
        if (showGuide == null) {
            showGuide = AppContext.getContext() == null
                    || AppContext.getContext().getSharedPreferences("sdk_data", Context.MODE_PRIVATE).getBoolean("showGuide", true);
        }
        return showGuide;
    }

    public static void setShowGuide(boolean show) {
        // Changes memory only; save must run for the choice to outlast the process.
        showGuide = show;
    }

    /** The home page stays at its top while the guide shows. */
    public static boolean isScrollLocked() {
        return isShowGuide();
    }

    /** Keeps the guide flag, the wallet (address, key, name, password and its hint, backed-up mark) and the trade-password state. */
    public void save(Context context) {
        // Reads the flag through isShowGuide, so an unread flag is loaded first and not written as
        // null. apply writes in the background.
        context.getSharedPreferences("sdk_data", Context.MODE_PRIVATE).edit().putBoolean("showGuide", isShowGuide())
                .putString("walletAddress", walletAddress).putString("privateKey", privateKey)
                .putString("walletName", walletName).putString("walletPassword", walletPassword)
                .putString("passwordHint", passwordHint).putBoolean("backedUp", backedUp)
                .putBoolean("haveTradePwd", hasTradePassword()).apply();
    }

    /** Reads back what save kept; the SDK's start calls it. */
    public void load(Context context) {
        // Missing keys give null or false, which matches a fresh install with no wallet. showGuide
        // is left to the lazy read in isShowGuide.
        SharedPreferences prefs = context.getSharedPreferences("sdk_data", Context.MODE_PRIVATE);
        walletAddress = prefs.getString("walletAddress", null);
        privateKey = prefs.getString("privateKey", null);
        walletName = prefs.getString("walletName", null);
        walletPassword = prefs.getString("walletPassword", null);
        passwordHint = prefs.getString("passwordHint", null);
        backedUp = prefs.getBoolean("backedUp", false);
        // Goes through GlobalData so that trade-password checks see the restored value.
        setHasTradePassword(prefs.getBoolean("haveTradePwd", false));
    }

    public static DataManager getInstance() {
        return instance;
    }

    public static String getToken() {
        return GlobalData.getToken();
    }

    public static String getUserId() {
        return GlobalData.getUserId();
    }

    public static String getGameId() {
        return GlobalData.getGameId();
    }

    public static String getWalletAddress() {
        // Returns "" rather than null so callers can use the text directly; hasWallet still checks
        // the raw field.
        return walletAddress == null ? "" : walletAddress;
    }

    public static void setWalletAddress(String address) {
        walletAddress = address;
    }

    /**
     * The address of a created wallet; the same field as the wallet address.
     */
    public static void setEthAddress(String address) {
        setWalletAddress(address);
    }

    public static String getWalletName() {
        // Same null-to-empty rule as the address.
        return walletName == null ? "" : walletName;
    }

    public static void setWalletName(String name) {
        walletName = name;
    }

    public static String getWalletPassword() {
        return walletPassword;
    }

    public static void setWalletPassword(String password) {
        walletPassword = password;
    }

    /**
     * The wallet password under the name the import and password screens use.
     */
    public static String getPassword() {
        // Reads the same field as getWalletPassword, but returns "" instead of null.
        return walletPassword == null ? "" : walletPassword;
    }

    public static void setPassword(String password) {
        walletPassword = password;
    }

    public static String getPrivateKey() {
        return privateKey;
    }

    public static void setPrivateKey(String key) {
        privateKey = key;
    }

    /**
     * The key that signs the wallet's transfers: its private key.
     */
    public static String getWalletKey() {
        return privateKey;
    }

    public QueryState getQueryState() {
        return queryState;
    }

    /** The account the query pages name: the signed-in user. */
    public static String getCurrentAccountId() {
        return GlobalData.getUserId();
    }

    public TransferInfo getTransferInfo() {
        return transferInfo;
    }

    /** The account the user signed in with and the nickname, as the settings page loaded them. */
    public static String getAccountName() {
        return accountName;
    }

    public static void setAccountName(String name) {
        accountName = name;
    }

    public static String getNickname() {
        return nickname;
    }

    public static void setNickname(String name) {
        nickname = name;
    }

    public static int getLoginType() {
        return GlobalData.getLoginType();
    }

    public static String getHelpCenterUrl() {
        return GlobalData.getHelpCenterUrl();
    }

    /**
     * GlobalData's user record, the same object its getUserInfo returns.
     */
    public LoginData getAccount() {
        return GlobalData.getInstance().getUser();
    }

    public static String getPasswordHint() {
        return passwordHint;
    }

    public static void setPasswordHint(String hint) {
        passwordHint = hint;
    }

    /** The wallet's balance as the server last gave it (null before). */
    public static String getBalance() {
        return balance;
    }

    public static void setBalance(String value) {
        balance = value;
    }

    public static boolean isBackedUp() {
        return backedUp;
    }

    public static void setBackedUp(boolean done) {
        backedUp = done;
    }

    /** A wallet is known by its address (see hasWallet): created or imported sets it. */
    public static void setHasWallet(boolean has) {
        // Only false has an effect: it drops the address. True leaves the address as it is.
        if (!has) {
            walletAddress = null;
        }
    }

    public static void setWalletCreated(boolean created) {
        // Same rule: false forgets the wallet, and true changes nothing.
        setHasWallet(created);
    }

    public static String getUserName() {
        // Takes the username from GlobalData's user record, not from accountName.
        return GlobalData.getInstance().getUserInfo().getUsername();
    }

    public WalletStore getWalletStore() {
        return walletStore;
    }

    /** The wallet's page state: the transfer being made. */
    public class WalletStore {
        /**
         * Empties the four transfer fields in place, so anyone holding getTransferInfo sees the
         * cleared values.
         */
        public void clear() {
            transferInfo.setFromAddress(null);
            transferInfo.setToAddress(null);
            transferInfo.setAmount(null);
            transferInfo.setNote(null);
        }
    }

    /** Forgets the wallet (cleared on this device). */
    public void reset(Context context) {
        // Clears first, then saves, so the preferences lose the wallet too. The guide flag and the
        // trade-password state are written back unchanged.
        reset();
        save(context);
    }

    /**
     * Forgets the logged-out user's wallet data.
     */
    public void reset() {
        // Leaves the transfer, query, ranking and transaction stores, the guide flag, the summary
        // values and the GlobalData session as they are.
        accountName = null;
        nickname = null;
        walletAddress = null;
        walletName = null;
        walletPassword = null;
        privateKey = null;
        passwordHint = null;
        balance = null;
        backedUp = false;
    }
}
