package com.ad.wrapper;

import android.app.Activity;

import com.ssd.events.SdkListenerReward;

/**
 * Implemented by a network adapter that serves rewarded videos; rewards are reported through the
 * given SdkListenerReward.
 */
public interface RewardedVideoInterface {
    /**
     * Loading starts with the host activity; rewards are reported to sdkListener.
     */
    void loadRewarded(Activity activity, SdkListenerReward sdkListener);
    void showRewarded();
}
