/*
 * Tests MainActivity under Robolectric's default settings. Deep-link URIs from the launch intent
 * and from onNewIntent must reach the game as OnMobileMessage. Microphone permission results must
 * be reported as onMicPermissionsResult with 1 or 0. Device queries must answer with numbers.
 * UnityPlayer.messages is static, so it is cleared before each test.
 */
package com.misaza.sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void clear() {
        UnityPlayer.messages.clear();
    }

    @Test
    public void launchAndNewIntentForwardTheirUri() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?room=7"));
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, launch).setup();
        // contains is used instead of an exact match because other start-up messages can be
        // recorded too.
        assertTrue(UnityPlayer.messages.contains("IronU.OnMobileMessage(game://open?room=7)"));

        // newIntent delivers the second URI through onNewIntent, so it must be the newest message.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://gift/3")));
        assertEquals("IronU.OnMobileMessage(game://gift/3)",
                UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }

    @Test
    public void microphonePermissionIsAskedAndAnswered() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, activity.IsMicrophoneOpen());

        activity.RequestSupportMicrophone();
        // The microphone request asks first for RECORD_AUDIO.
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted on the shadow application first, so IsMicrophoneOpen sees it
        // once the result arrives with request code 100.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, activity.IsMicrophoneOpen());
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A result with empty arrays is reported as 0, the same as a denial.
        activity.onRequestPermissionsResult(100, new String[0], new int[0]);
        int n = UnityPlayer.messages.size();
        // The last three messages match the three results in order: granted 1, denied 0, empty 0.
        assertEquals("IronU.onMicPermissionsResult(1)", UnityPlayer.messages.get(n - 3));
        assertEquals("IronU.onMicPermissionsResult(0)", UnityPlayer.messages.get(n - 2));
        assertEquals("IronU.onMicPermissionsResult(0)", UnityPlayer.messages.get(n - 1));
    }

    @Test
    public void deviceQueries() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, activity.GetIsTaptap());
        assertEquals(0, activity.isHeroSupportSigmodAd());
        // In this environment the status bar height is 0.
        assertEquals(0, activity.GetStatusBarHeight());

        assertEquals(0, activity.GetTaptapIsInstalled());
        PackageInfo taptap = new PackageInfo();
        taptap.packageName = "com.taptap";
        // Installing a package named com.taptap changes the answer from 0 to 1.
        shadowOf(activity.getPackageManager()).installPackage(taptap);
        assertEquals(1, activity.GetTaptapIsInstalled());

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        Point size = new Point();
        display.getRealSize(size);
        // The diagonal in inches is the hypotenuse of the width over xdpi and the height over
        // ydpi. Example: 1080×1920 at 480 dpi gives 2.25 and 4, so about 4.59, within 0.05.
        double inch = Math.hypot(size.x / dm.xdpi, size.y / dm.ydpi);
        assertEquals(inch, activity.GetScreenInch(), 0.05);
    }
}
