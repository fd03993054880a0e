// Stand-in for Google Play services auth (com.google.android.gms.auth.api.signin): sign-in is not rebuilt.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInStatusCodes {
    public static final int NETWORK_ERROR = 7;
    public static final int INTERNAL_ERROR = 8;
    public static final int DEVELOPER_ERROR = 10;
    public static final int CANCELED = 16;
    public static final int API_NOT_CONNECTED = 17;
    public static final int SIGN_IN_FAILED = 12500;
    public static final int SIGN_IN_CANCELLED = 12501;
    public static final int SIGN_IN_CURRENTLY_IN_PROGRESS = 12502;
}
