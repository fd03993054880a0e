/*
 * Static settings shared across the SDK: relative endpoint paths for login and payment, region and
 * project values, game login state, request codes and update flags.
 */
package com.pelnemex.sdk.data;

public final class Consts {
    /**
     * These fields are not final, so other code can reassign them at runtime.
     */
    public static String LOGIN_UP = "/user/login";
    public static String QUICK_LOGIN_UP = "/user/quickLogin";
    public static String GET_PAY_PRODUCT_UP = "/pay/getPayProduct";
    public static String CREATE_PAY_ORDER_UP = "/pay/createPayOrder";
    public static String SAVE_PAY_RESULT = "/pay/savePayResult";
    public static String SSL_SHA = "92099d19068dcc45d2588163f9b2c2ae853a331c84d9ba315bfee87a4b770ea4";

    public static String country = "CN";
    public static String language = "en";
    public static String projectId = "YOUR_PROJECT_ID";
    public static String productId = "YOUR_PRODUCT_ID";

    /**
     * 游戏登录成功状态和账号
     */
    public static boolean gameLogin;

    public static String gameAccount = "";
    /**
     * 请求码
     */
    public static final int RC_LOGIN   = 10001;
    public static final int RC_MAIN    = 10002;
    public static final int RC_REQUEST = 10003;
    public static final int RC_BIND = 10004;

    /**
     * Values meaning no update needed and update needed.
     */
    public static final int NOT_UPDATE = 0; // 不需要更新
    public static final int UPDATE     = 1; // 需要更新
}
