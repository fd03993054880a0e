/*
 * Stand-in for the Sigmob ad SDK's rewarded video, not rebuilt here. Answers through the
 * registered listener: a load after WindAds was started, with an ad to give (filled), makes the
 * placement ready; show plays it once (play start, a tap when a test sets tapped, close). The
 * reward is complete only when a test sets watchedToEnd.
 */
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;

import java.util.HashSet;
import java.util.Set;

public class WindRewardedVideoAd {
    public static boolean filled = true;
    public static boolean tapped = false;
    public static boolean watchedToEnd = false;

    private static WindRewardedVideoAd instance;

    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static synchronized WindRewardedVideoAd sharedInstance() {
        if (instance == null) {
            instance = new WindRewardedVideoAd();
        }
        return instance;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WindAdRequest request) {
        if (WindAds.sharedAds().options == null) {
            listener.onVideoError(new WindAdError(1, "not started"), request.placementId);
        } else if (!filled) {
            listener.onVideoError(new WindAdError(2, "no ad for " + request.placementId), request.placementId);
        } else {
            ready.add(request.placementId);
            listener.onVideoAdLoadSuccess(request.placementId);
        }
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(Activity activity, WindAdRequest request) {
        String placementId = request.placementId;
        if (!ready.remove(placementId)) {
            throw new IllegalArgumentException("no ad loaded for " + placementId);
        }
        listener.onVideoAdPlayStart(placementId);
        if (tapped) {
            listener.onVideoAdClicked(placementId);
        }
        listener.onVideoAdClosed(new WindRewardInfo(watchedToEnd), placementId);
    }
}
