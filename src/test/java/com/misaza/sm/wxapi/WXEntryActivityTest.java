/*
 * Launches WXEntryActivity with each of the two command types it handles. A get-message command
 * must start MainActivity, and a show-message command must toast the extInfo extra it carries.
 */
package com.misaza.sm.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.misaza.sm.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void requestOpensTheGameAndShownMessageToastsItsData() {
        // setup() runs create, start and resume, so whatever the activity does on launch for this
        // command has already happened when get() returns.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent()
                .putExtra("_wxapi_command_type", WXEntryActivity.COMMAND_GETMESSAGE_FROM_WX)).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // This builds a second, separate instance. Its extInfo text "room=7" is expected back
        // unchanged as the latest toast.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent()
                .putExtra("_wxapi_command_type", WXEntryActivity.COMMAND_SHOWMESSAGE_FROM_WX)
                .putExtra("_wxappextendobject_extInfo", "room=7")).setup();
        assertEquals("room=7", ShadowToast.getTextOfLatestToast());
    }
}
