/*
 * Stand-in for a Google Play services API handle (not rebuilt): its name and the options type
 * a client adds it with.
 */
package com.google.android.gms.common.api;

public class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
