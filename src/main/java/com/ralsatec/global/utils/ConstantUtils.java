package com.ralsatec.global.utils;

import android.app.Activity;

import com.ralsatec.global.OnResultListener;

/**
 * Flags and listeners shared by the login flow.
 */
public class ConstantUtils {
    public static boolean sIsAutoAccountDelete = false;
    public static boolean sIsAutoLogin = false;
    public static Activity sLoginContext;
    public static OnResultListener sOnLoginListener;
    public static int sClickedLoginType;
}
