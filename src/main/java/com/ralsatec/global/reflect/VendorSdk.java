package com.ralsatec.global.reflect;

import com.ralsatec.global.utils.Logger;

/**
 * Whether an optional vendor SDK is packaged with the game, found by one of its classes.
 */
class VendorSdk {
    static boolean present(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            Logger.w("hgsdk", className + " is not packaged");
            return false;
        }
    }
}
