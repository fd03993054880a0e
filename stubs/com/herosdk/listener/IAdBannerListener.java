/*
 * Stand-in for the channel SDK's banner and interstitial ad callback interface.
 */
package com.herosdk.listener;

public interface IAdBannerListener {
    void onShowSuccess(String kind);

    void onShowFailed(String msg);

    void onClicked();

    void onClosed();
}
