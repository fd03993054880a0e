package com.pelnemex.sdk.fragment.base;

import android.os.Message;

/** Messages for the host's handler (0: the home page is shown). */
public class MessageFactory {
    public static Message create(int what) {
        Message m = Message.obtain();
        m.what = what;
        return m;
    }
}
