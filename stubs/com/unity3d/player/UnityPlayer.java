/*
 * Stand-in for the Unity engine's UnityPlayer (not rebuilt here). It keeps every message the Java
 * side sends to the game, in order, and prints it, so the start command and tests can read what
 * the game was told.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Each message as "object.method(text)", oldest first. */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String msg) {
        String line = gameObject + "." + method + "(" + msg + ")";
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("UnitySendMessage " + line);
    }
}
