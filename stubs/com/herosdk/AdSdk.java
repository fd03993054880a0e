/*
 * Stand-in for the channel SDK's ads, not rebuilt here. Answers through the ad listeners
 * registered on HeroSdk: with an ad to give (filled) it shows it, the player taps it when a test
 * sets tapped, and interstitials and videos close when done; the banner closes when hidden. Each
 * kind shown is recorded.
 */
package com.herosdk;

import android.app.Activity;

import com.herosdk.listener.IAdBannerListener;
import com.herosdk.listener.IAdVideoListener;

import java.util.ArrayList;
import java.util.List;

public class AdSdk {
    public static boolean filled = true;
    public static boolean tapped = false;

    private static AdSdk instance;

    /** "banner", "interstitial" or "video" for each ad shown. */
    public final List<String> shown = new ArrayList<>();
    private boolean bannerUp;

    public static synchronized AdSdk getInstance() {
        if (instance == null) {
            instance = new AdSdk();
        }
        return instance;
    }

    private boolean show(IAdBannerListener l, String kind) {
        if (!filled) {
            l.onShowFailed("no " + kind + " to show");
            return false;
        }
        shown.add(kind);
        l.onShowSuccess(kind);
        if (tapped) {
            l.onClicked();
        }
        return true;
    }

    public void showBanner(Activity activity) {
        bannerUp = show(HeroSdk.getInstance().adBannerListener, "banner");
    }

    public void hideBanner(Activity activity) {
        if (bannerUp) {
            bannerUp = false;
            HeroSdk.getInstance().adBannerListener.onClosed();
        }
    }

    public void showInterstialBanner(Activity activity) {
        IAdBannerListener l = HeroSdk.getInstance().adBannerListener;
        if (show(l, "interstitial")) {
            l.onClosed();
        }
    }

    public void showAdVideo(Activity activity) {
        IAdVideoListener l = HeroSdk.getInstance().adVideoListener;
        if (!filled) {
            l.onPlayFailed("no video to show");
            return;
        }
        shown.add("video");
        if (tapped) {
            l.onClicked();
        }
        l.onPlayComplete();
        l.onClosed();
    }
}
