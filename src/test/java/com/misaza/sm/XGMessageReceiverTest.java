/*
 * Checks under Robolectric that a feedback broadcast with a clicked event, a title and a content
 * reaches the app's push receiver, and that the receiver logs it under the Unity tag as a click
 * result.
 */
package com.misaza.sm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class XGMessageReceiverTest {

    @Test
    public void notificationClickIsLogged() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is limited to the app's own package. The title and content extras are the
        // values the logged click result must echo back.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.getPackageName())
                .putExtra("event", "clicked").putExtra("title", "Gift").putExtra("content", "Come back"));
        // sendBroadcast only queues delivery on the main looper, so the looper is idled to run the
        // receiver before the log is read.
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(l -> l.msg.endsWith(
                "onNotifactionClickedResult:XGPushClickedResult [title=Gift, content=Come back]")));
    }
}
