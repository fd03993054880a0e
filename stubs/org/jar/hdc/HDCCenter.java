/*
 * Stand-in for the HDC game-analytics SDK, not rebuilt here: keeps its settings; init starts it
 * once a game id and key are set.
 */
package org.jar.hdc;

import android.content.Context;

public class HDCCenter {
    public static boolean debug, started;
    public static String debugToken, key, channelId;
    public static int gameId;

    public static void setDebug(boolean v) { debug = v; }
    public static void setDebugToken(String v) { debugToken = v; }
    public static void setGameId(int v) { gameId = v; }
    public static void setKey(String v) { key = v; }
    public static void setChannelId(String v) { channelId = v; }

    public static void init(Context context) {
        started = gameId > 0 && key != null;
    }
}
