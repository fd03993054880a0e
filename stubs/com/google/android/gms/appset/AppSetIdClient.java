// Stand-in for Google Play services' app set id client: see AppSet.
package com.google.android.gms.appset;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * In Play services AppSetIdClient is an interface, but this stub is a concrete class.
 */
public class AppSetIdClient {
    private final Context context;

    AppSetIdClient(Context context) {
        this.context = context;
    }

    public Task<AppSetIdInfo> getAppSetIdInfo() {
        synchronized (AppSetIdClient.class) {
            SharedPreferences prefs = context.getSharedPreferences("gms.device_ids", Context.MODE_PRIVATE);
            String id = prefs.getString("app_set_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("app_set_id", id).commit();
            }
            return new Task<>(new AppSetIdInfo(id), null);
        }
    }
}
