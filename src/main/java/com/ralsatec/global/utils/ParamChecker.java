/*
 * Rejects a null argument with IllegalArgumentException, e.g. "activity is null".
 */
package com.ralsatec.global.utils;

public class ParamChecker {
    public static void checkNotNull(Object value, String name) {
        if (value == null) throw new IllegalArgumentException(name + " is null");
    }
}
