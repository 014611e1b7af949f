// Stand-in for the maker's shared SDK (not available): the game's callback for rewarded video events.
package com.ssd.events;

public interface RewardedVideoListener {
    void onRewardedVideoDidReady();

    void onRewardedVideoWillAppear();

    void onRewardedVideoDidClosed();

    void onRewardedVideoRewarded(int count);
}
