/*
 * Stores app-wide values in the SharedPreferences supplied by PreferenceBase: the current partner,
 * the DNS direct IP, the trade key string, CDN URLs and their versions per name, and LoginData and
 * Session objects as JSON text. Every method first calls checkPrefs and does nothing while prefs
 * is still null. Getters therefore return null both when storage is unavailable and when a key was
 * never written. Writes go through apply(), so the in-memory value changes at once and the disk
 * write happens in the background.
 */
package com.misaza.time.wallet.basiclib.preference;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.util.Log;

import com.misaza.time.wallet.basiclib.data.LoginData;
import com.misaza.time.wallet.basiclib.http.JsonSerializer;
import com.misaza.time.wallet.basiclib.http.model.Session;

@SuppressLint("NewApi")
public class BasiclibPreference extends PreferenceBase {
    public final static String PREFERENCE_KEY_CURRENT_PARTNER = "current_partner";
    public final static String PREFERENCE_KEY_USER_INFO = "user_info";
    public final static String PREFERENCE_KEY_LOGIN_INFO = "login_info";
    public final static String PREFERENCE_KEY_TRADE_KEY = "trade_key_new";
    public final static String PREFERENCE_KEY_DNS_DIRECT_IP = "dns_direct_ip";
    public static final String CDN_URL = "cdn_url_key_";
    public static final String CDN_URL_VERSION = "cdn_url_version_";
    /**
     * Created lazily on the first getInstance call and kept from then on.
     */
    private static BasiclibPreference instance = null;

    public static BasiclibPreference getInstance() {
        if (instance == null) {
            instance = new BasiclibPreference();
        }
        return instance;
    }

    /**
     * The key is the prefix plus the name, so the name "home" reads "cdn_url_key_home".
     * getCdnUrlVersion reads "cdn_url_version_home" for the same name.
     */
    public String getCdnUrl(String name) {
        checkPrefs();
        String key = CDN_URL + name;
        if (prefs != null) {
            return prefs.getString(key, null);
        }

        return null;
    }

    public String getCdnUrlVersion(String name) {
        checkPrefs();
        String key = CDN_URL_VERSION + name;
        if (prefs != null) {
            return prefs.getString(key, null);
        }

        return null;
    }

    public String getCurrentPartner() {
        checkPrefs();
        if (prefs != null) {
            return prefs.getString(PREFERENCE_KEY_CURRENT_PARTNER, null);
        }

        return null;
    }

    public String getDnsDirectIp() {
        checkPrefs();
        if (prefs != null) {
            return prefs.getString(PREFERENCE_KEY_DNS_DIRECT_IP, null);
        }

        return null;
    }

    /**
     * Returns null when nothing is stored under the login key. Changes made to the returned object
     * are not kept until the object is passed to saveLoginData.
     */
    public LoginData getLoginData() {
        checkPrefs();
        if (prefs != null) {
            String jsonString = prefs.getString(PREFERENCE_KEY_LOGIN_INFO, null);
            if (jsonString != null) {
                return JsonSerializer.getInstance().deserialize(jsonString,
                        LoginData.class);
            }
        }

        return null;
    }

    /**
     * Reads the JSON saved by saveSession under the user info key, and returns null when that key
     * is absent.
     */
    public Session getSession() {
        checkPrefs();
        if (prefs != null) {
            String jsonString = prefs.getString(PREFERENCE_KEY_USER_INFO, null);
            if (jsonString != null) {
                return JsonSerializer.getInstance().deserialize(jsonString,
                        Session.class);
            }
        }

        return null;
    }

    /**
     * Returns the string exactly as setTradeKey wrote it. KeyManager writes it in encrypted hex
     * form and decrypts it itself.
     */
    public String getTradeKey() {
        checkPrefs();
        if (prefs != null) {
            return prefs.getString(PREFERENCE_KEY_TRADE_KEY, null);
        }

        return null;
    }

    public void saveCdnUrl(String name, String url) {
        checkPrefs();
        String key = CDN_URL + name;
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, url);
            editor.apply();
        }
    }

    public void saveCdnUrlVersion(String name, String version) {
        checkPrefs();
        String key = CDN_URL_VERSION + name;
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, version);
            editor.apply();
        }
    }

    public void saveLoginData(LoginData loginData) {
        checkPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // In SharedPreferences, putString with a null value is the same as removing the key,
            // so getLoginData returns null afterwards.
            if (loginData == null) {
                editor.putString(PREFERENCE_KEY_LOGIN_INFO, null);
            } else {
                String json = JsonSerializer.getInstance().serialize(loginData);
                Log.e("*******go", "saveLoginData");
                editor.putString(PREFERENCE_KEY_LOGIN_INFO, json);
            }
            editor.apply();
        }
    }

    public void saveSession(Session session) {
        checkPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (session == null) {
                // As with login data, a null session removes the entry instead of storing text.
                editor.putString(PREFERENCE_KEY_USER_INFO, null);
            } else {
                editor.putString(PREFERENCE_KEY_USER_INFO, JsonSerializer
                        .getInstance().serialize(session));
            }
            editor.apply();
        }
    }

    public void setDnsDirectIp(String ip) {
        checkPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PREFERENCE_KEY_DNS_DIRECT_IP, ip);
            editor.apply();
        }
    }

    /**
     * A null key removes the stored entry. KeyManager passes null when it could not encrypt its
     * key.
     */
    public void setTradeKey(String key) {
        checkPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PREFERENCE_KEY_TRADE_KEY, key);
            editor.apply();
        }
    }
}
