/*
 * Checks LauncherActivity's timed start-up: a status text that advances one step per second, its
 * progress dots, and the hand-over to SDKActivity. Time is advanced with the main looper's
 * idleFor, so the steps run as delayed messages on the main thread.
 */
package com.pelnemex.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.pelnemex.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void threeStepsThenTheHostScreen() {
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TextView status = a.findViewById(R.id.launcher_status);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each pass advances one second of looper time and records the status text shown after
            // it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            seen.add(status.getText().toString());
        }
        assertEquals(Arrays.asList(a.getString(R.string.startUp_initializing), a.getString(R.string.startUp_checkUpdate),
                a.getString(R.string.startUp_initialSuccessful)), seen);
        // After three seconds the second progress dot is selected, and SDKActivity is started
        // while the launcher finishes.
        assertTrue(a.findViewById(R.id.circle_progress_2).isSelected());
        assertEquals(SDKActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPauseAndResumeKeepsOneStepASecond() {
        // One second after a pause and resume, the first dot is still unselected, so the pause and
        // resume do not push a step through early.
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().pause().resume().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(a.findViewById(R.id.circle_progress_1).isSelected());
    }
}
