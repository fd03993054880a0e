/*
 * Stand-in for the Sigmob ad SDK's rewarded-video callbacks.
 */
package com.sigmob.windad.rewardedVideo;

import com.sigmob.windad.WindAdError;

public interface WindRewardedVideoAdListener {
    void onVideoAdLoadSuccess(String placementId);

    void onVideoAdPlayStart(String placementId);

    void onVideoAdClicked(String placementId);

    void onVideoAdClosed(WindRewardInfo rewardInfo, String placementId);

    void onVideoError(WindAdError error, String placementId);
}
