package com.ad.wrapper;

import android.app.Activity;

import com.ssd.events.SdkListener;

/**
 * Implemented by a network adapter that serves video interstitials; results are reported through
 * the given SdkListener.
 */
public interface VideoInterface {
    /**
     * Loading starts with the host activity; outcomes are reported to sdkListener.
     */
    void loadVideo(Activity activity, SdkListener sdkListener);
    void showVideo();
    void disableAd();
}
