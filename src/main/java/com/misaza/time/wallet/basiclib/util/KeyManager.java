/*
 * Manages the trade key. A key is generated as random hex, kept in memory, and saved in
 * BasiclibPreference after AES encryption with a fixed register key. The single instance is
 * created when the class loads, and its constructor reads and decrypts any stored key. sTradeKey
 * stays null if nothing is stored or decryption fails. getAesKey and getAesKeyTemp each create and
 * store a fresh key, which replaces the previous one.
 */
package com.misaza.time.wallet.basiclib.util;

import com.misaza.time.wallet.basiclib.preference.BasiclibPreference;
import com.misaza.time.wallet.basiclib.util.base64.Base64;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

/**
 * 密钥管理
 */
public class KeyManager {
    private static KeyManager instance = new KeyManager();
    private static final String S_REG_KEY = "3f8a61d2c94b07e5a1d6482bf0c97e13";
    private String sTradeKey;
    /**
     * The last generated key. setTradeKey() with no arguments saves this value.
     */
    private String sTradeKeyCache; // 生成或获取更新的缓存key
    private SecureRandom random;
    private boolean isLoading;

    private KeyManager() {
        random = new SecureRandom();
        String tradeKeyStr = BasiclibPreference.getInstance().getTradeKey();
        if (tradeKeyStr != null) {
            try {
                byte[] regKey = Tools.base16Decode(S_REG_KEY);
                byte[] decrypted = Tools
                        .AESDecrypt(regKey, Tools.base16Decode(tradeKeyStr));
                sTradeKey = new String(decrypted, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 生成新的交易密钥并缓存,返回生成的密钥.调用{@link #setTradeKey()}可保存缓存的密钥.
     **/
    private String generateAesKey() {
        // Builds a new key on each call: 16 random bytes as 32 hex characters. It is only cached
        // until setTradeKey() persists it.
        byte[] key = new byte[16];
        random.nextBytes(key);
        sTradeKeyCache = Tools.base16Encode(key);
        return sTradeKeyCache;
    }

    /**
     * 获取实例
     **/
    public static KeyManager getInstance() {
        return instance;
    }

    /**
     * 将密钥加密后写入配置文件并保存在内存中.
     **/
    private void setTradeKey(String key) {
        // The in-memory key is replaced before encryption, so it holds the new key even if
        // encryption throws. In that case encrypted stays null and the stored entry is removed.
        sTradeKey = key;
        String encrypted = null;
        try {
            byte[] regKey = Tools.base16Decode(S_REG_KEY);
            encrypted = Tools.base16Encode(Tools.AESEncrypt(regKey, key.getBytes("utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        BasiclibPreference.getInstance().setTradeKey(encrypted);
    }

    /**
     * 生成并保存新的交易密钥,返回加密后的Base64字符串,失败时返回空串.
     **/
    public String getAesKey() {
        String sKey = generateAesKey();
        setTradeKey(sKey);
        String tempKey = "";
        try {
            // Returns the key's bytes encrypted by AesHelper and then Base64-encoded. On any
            // exception it returns the empty string, but the key has already been stored.
            tempKey = Base64.encodeBase64String(AesHelper.encrypt(sKey.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempKey;

    }

    /**
     * 生成并保存新的交易密钥,返回未加密的密钥.
     **/
    public String getAesKeyTemp() {
        String sKey = generateAesKey();
        setTradeKey(sKey);
        return sKey;
    }

    public String getEncryptionKey(String sKey) {
        return sTradeKey;
    }

    public String getRegKey() {
        return S_REG_KEY;
    }

    public String getsTradeKey() {
        return sTradeKey;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setTradeKey() {
        // If no key has been generated yet, the cache is null. setTradeKey(String) then sets the
        // in-memory key to null, and because key.getBytes throws, it also removes the stored
        // entry.
        setTradeKey(sTradeKeyCache);
    }
}
