/*
 * Only checks whether Firebase is packaged, logging a warning when it is not.
 */
package com.ralsatec.global.reflect;

import android.content.Context;

public class FirebaseUtil {
    public static void prepare(Context context) {
        VendorSdk.present("com.google.firebase.FirebaseApp");
    }
}
