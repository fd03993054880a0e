/*
 * Checks that HeroUMainActivitySigmod, run under Robolectric with HeroUGameApplication, sets up
 * the Sigmob and Chushou SDKs and tells the game it is ready. It also checks that each rewarded
 * video is reported to the game as IronU messages. The switches on WindRewardedVideoAd and the
 * UnityPlayer.messages list are static and shared by every test, so start() resets them before it
 * builds the activity.
 */
package com.misaza.sm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;

import com.kascend.chushoulib.api.CSSdk;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = HeroUGameApplication.class)
public class HeroUMainActivitySigmodTest {
    private HeroUMainActivitySigmod activity;

    @Before
    public void start() {
        UnityPlayer.messages.clear();
        WindRewardedVideoAd.filled = true;
        WindRewardedVideoAd.tapped = false;
        WindRewardedVideoAd.watchedToEnd = false;
        // setup() runs create, start and resume, so the start-up messages are already recorded
        // before any test body runs.
        activity = Robolectric.buildActivity(HeroUMainActivitySigmod.class).setup().get();
    }

    @Test
    public void startSetsUpSigmobBesideTheChannelSdk() {
        assertEquals(Collections.singletonList("IronU.onInitSuccess()"), UnityPlayer.messages);
        assertEquals("YOUR_SIGMOB_APP_ID", WindAds.sharedAds().options.appId);
        assertEquals("YOUR_CHUSHOU_APP_KEY", CSSdk.appId);
        assertEquals(1, activity.isOpenNotification());
        // Turning notifications off through the shadow changes the answer from 1 to 0, so
        // isOpenNotification reads the live setting each time it is called.
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals(0, activity.isOpenNotification());
    }

    @Test
    public void rewardedVideoTellsTheGameHowItEnded() {
        // Clearing the list drops the init message, so the assertion sees only what the three
        // video calls produce.
        UnityPlayer.messages.clear();
        WindRewardedVideoAd.tapped = true;
        WindRewardedVideoAd.watchedToEnd = true;
        activity.ShowSigmodVideo("u1", "p1");
        WindRewardedVideoAd.tapped = false;
        WindRewardedVideoAd.watchedToEnd = false;
        activity.ShowSigmodVideo("u1", "p1");
        WindRewardedVideoAd.filled = false;
        activity.ShowSigmodVideo("u1", "p2");
        // The three calls produce six messages in this order. The close message carries 1 after
        // the run that was tapped and watched to the end, and the last call, with filled false,
        // ends in a show failure.
        assertEquals(Arrays.asList("IronU.onAdSigModShowSuccess()", "IronU.onAdSigModClicked()",
                "IronU.onAdSigModCloseed(1)", "IronU.onAdSigModShowSuccess()", "IronU.onAdSigModShowFailed()",
                "IronU.onAdSigModShowFailed()"), UnityPlayer.messages);
    }
}
