package com.pelnemex.sdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Amounts as the pages show them: grouped, at most 4 decimals, no trailing zeros. */
public class AmountFormatter {
    private static DecimalFormat pattern(String p) {
        DecimalFormat f = new DecimalFormat(p, DecimalFormatSymbols.getInstance(Locale.US));
        f.setRoundingMode(RoundingMode.DOWN);
        return f;
    }

    public static String format(double value) {
        return pattern("#,##0.####").format(value);
    }

    public static String format(BigDecimal value) {
        return value == null ? "0" : pattern("#,##0.####").format(value);
    }

    /** A balance or amount as the wallet pages show and reuse it: ungrouped, at most 8 decimals; null gives 0. */
    public static String format(String value) {
        return value == null ? "0" : pattern("0.########").format(new BigDecimal(value.trim()));
    }

    public static float parseFloat(String value) {
        return (float) parse(value);
    }

    public static String format(int value) {
        return pattern("#,##0").format(value);
    }

    /** Ungrouped, for the amount fields and records. */
    public static String formatAmount(BigDecimal value) {
        return value == null ? "0" : pattern("0.####").format(value);
    }

    public static String formatAmount(Double value) {
        return value == null ? "0" : pattern("0.####").format(value);
    }

    public static String formatAmount(double value) {
        return pattern("0.####").format(value);
    }

    public static String formatAmount(String value) {
        return formatAmount(new BigDecimal(value.trim()));
    }

    public static String toAmountString(Double value) {
        return value == null ? "0" : BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /** No exponent: 1e-5 gives "0.00001". */
    public static String toPlainString(double value) {
        return BigDecimal.valueOf(value).toPlainString();
    }

    /** "1.50" gives "1.5", "2.0" gives "2". */
    public static String stripTrailingZeros(String value) {
        return value == null ? "0" : new BigDecimal(value).stripTrailingZeros().toPlainString();
    }

    /** A balance as text (null gives "0"). */
    public static String formatBalance(String value) {
        return value == null ? "0" : formatAmount(value);
    }

    /** At most maxChars characters: fewer decimals first, then a short form (K, M, B). */
    public static String formatLimited(double value, int maxChars) {
        String s = format(value);
        String[] units = {"K", "M", "B"};
        for (int i = 0; s.length() > maxChars && i < units.length; i++) {
            s = pattern("#,##0.##").format(value / Math.pow(1000, i + 1)) + units[i];
        }
        return s;
    }

    public static String formatCount(int count, int max) {
        return count + "/" + max;
    }

    public static int toLevel(String level) {
        return (int) parse(level);
    }

    public static float toFloat(String value) {
        return (float) parse(value);
    }

    /** The number in the text; 0 for none. */
    public static double parse(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
