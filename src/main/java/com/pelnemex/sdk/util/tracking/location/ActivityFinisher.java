package com.pelnemex.sdk.util.tracking.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.pelnemex.sdk.util.analytics.EventLogger;

/**
 * Runs once the location permission is granted: records where the device last was as a
 * tracking event of the screen that asked.
 */
public class ActivityFinisher {
    @SuppressLint("MissingPermission")
    public void execute(Activity activity) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null) {
                EventLogger.getInstance().logEvent(activity, activity.getClass().getSimpleName(),
                        "time_location_" + l.getLatitude() + "," + l.getLongitude());
                return;
            }
        }
    }
}
