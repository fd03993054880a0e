// Stand-in for Google Play services base (com.google.android.gms.common): sign-in is not rebuilt.
// Play services count as present; a test may set another ConnectionResult code.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();
    public static int status = ConnectionResult.SUCCESS;

    public static GoogleApiAvailability getInstance() {
        return sInstance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }

    public Task<Void> makeGooglePlayServicesAvailable(Activity activity) {
        return new Task<>(null, status == ConnectionResult.SUCCESS ? null : new IllegalStateException("status " + status));
    }
}
