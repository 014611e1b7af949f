package com.ad.wrapper;

import android.app.Activity;

import com.ssd.events.SdkListener;

/**
 * Implemented by a network adapter that serves interstitials; results are reported through the
 * given SdkListener.
 */
public interface InterstitialInterface {
    /**
     * Loading starts with the host activity; outcomes are reported to sdkListener.
     */
    void loadInterstitial(Activity activity, SdkListener sdkListener);
    void showInterstitial();
    void disableAd();
}
