// Stand-in for Google Play services' app set id (com.google.android.gms.appset): the client
// answers the device's app set id, made once (a random UUID) and kept in the device's Play
// services settings.
package com.google.android.gms.appset;

import android.content.Context;

public class AppSet {
    public static AppSetIdClient getClient(Context context) {
        return new AppSetIdClient(context.getApplicationContext());
    }
}
