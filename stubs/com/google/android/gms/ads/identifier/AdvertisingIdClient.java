// Stand-in for Google Play services' advertising id (com.google.android.gms.ads.identifier): the
// device's id is made once (a random UUID) and kept in the device's Play services settings. As in
// Play services, asking on the main thread is refused.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        return new Info(deviceId(context, "advertising_id"));
    }

    /** The id kept under the key in the device's Play services settings, made on first use. */
    private static synchronized String deviceId(Context context, String key) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("gms.device_ids", Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
