/*
 * One callback with no arguments, for when a launch finishes.
 */
package com.pelnemex.sdk.activity;

public interface LaunchListener {
    void onLaunchFinished();
}
