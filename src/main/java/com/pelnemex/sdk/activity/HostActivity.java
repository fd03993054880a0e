package com.pelnemex.sdk.activity;

import android.app.Activity;

/** An activity that hosts SDK overlays (the guide). */
public interface HostActivity {
    Activity getHostActivity();
}
