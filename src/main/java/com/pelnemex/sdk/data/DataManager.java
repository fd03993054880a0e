package com.pelnemex.sdk.data;

/**
 * The wallet side of the SDK's data. Session values are GlobalData's.
 */
public class DataManager {
    private static final DataManager instance = new DataManager();
    private static String walletAddress;
    private static String walletName;
    private static String walletPassword;
    private static String privateKey;
    private final TransferInfo transferInfo = new TransferInfo();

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
        return walletAddress;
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
        return walletName;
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
        return walletPassword;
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

    public TransferInfo getTransferInfo() {
        return transferInfo;
    }

    /**
     * Forgets the logged-out user's wallet data.
     */
    public void reset() {
        walletAddress = null;
        walletName = null;
        walletPassword = null;
        privateKey = null;
    }
}
