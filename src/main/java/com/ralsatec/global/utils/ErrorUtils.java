/*
 * Logs a throwable's full stack trace under the tag "hgsdk" through Logger.
 */
package com.ralsatec.global.utils;

import android.util.Log;

public class ErrorUtils {
    public static void printExceptionInfo(Throwable e) {
        Logger.e("hgsdk", Log.getStackTraceString(e));
    }
}
