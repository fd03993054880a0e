/*
 * Holds compile-time String constants only. Other classes get these values inlined when they
 * compile, so changing a value here means rebuilding those classes too. The alias pairs are the
 * same interned String object, so a value stored under one name is found under the other.
 */
package com.ralsatec.global.config;

/**
 * Keys of request parameters, Bundle values and dialog arguments. Keys that name one thing under
 * two names hold the same string: FORCE_BIND and KEY_FORCE_BIND, SOURCE and KEY_SCENE,
 * FORCE_BIND_SOURCE and VALUE_BIND_EMAIL.
 */
public class ParamKeys {
    public static final String GOODS_ID = "goodsId";
    public static final String CUSTOM_MSG = "customMsg";
    public static final String CP_ORDER = "cpOrder";
    public static final String ROLE_ID = "roleId";
    public static final String ROLE_NAME = "roleName";
    public static final String SERVER_ID = "serverId";
    public static final String SERVER_NAME = "serverName";
    public static final String TOKEN = "token";
    public static final String CP_UID = "cpUid";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String EMAIL = "email";
    public static final String CLIENT_INFO = "clientInfo";
    public static final String AGREE = "agree";
    public static final String VERIFY_CODE = "verifyCode";
    public static final String XSOLLA_URL = "xsollaUrl";
    /**
     * Most keys above use camelCase strings, but from this point on the strings are snake_case, so
     * each key's spelling must be copied exactly rather than derived from its constant name.
     */
    public static final String LOGIN_CHANNEL = "login_channel";
    public static final String KEY_EMAIL_BIND_FLAG = "email_bind_flag";

    public static final String KEY_FORCE_BIND = "force_bind";
    /**
     * An alias of KEY_FORCE_BIND, so both names resolve to the same key "force_bind".
     */
    public static final String FORCE_BIND = KEY_FORCE_BIND;
    public static final String KEY_SCENE = "scene";
    public static final String SOURCE = KEY_SCENE;
    public static final String KEY_NEXT_STEP = "next_step";
    public static final String VALUE_TOURIST_RELATION = "tourist_relation";
    public static final String VALUE_SAVE_ACCOUNT = "save_account";
    public static final String VALUE_BIND_EMAIL = "bind_email";
    /**
     * This name reads like a key but holds the value string "bind_email", identical to
     * VALUE_BIND_EMAIL.
     */
    public static final String FORCE_BIND_SOURCE = VALUE_BIND_EMAIL;
    public static final String BIND_SOURCE = "bind_source";
    public static final String SOURCE_LOGIN = "login";
}
