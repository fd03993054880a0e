/*
 * Formats a millisecond timestamp as a relative phrase such as "5 minutes ago"; zero or negative
 * gives "".
 */
package com.ralsatec.global.oversea;

import android.content.Context;
import android.text.format.DateUtils;

public class TimeFormatter {
    public static String format(Context context, long time) {
        if (time <= 0) return "";
        return DateUtils.getRelativeTimeSpanString(time).toString();
    }
}
