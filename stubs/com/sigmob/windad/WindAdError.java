/*
 * Stand-in for the Sigmob ad SDK's error: a code and a message.
 */
package com.sigmob.windad;

public class WindAdError {
    private final int code;
    private final String message;

    public WindAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "WindAdError " + code + ": " + message;
    }
}
