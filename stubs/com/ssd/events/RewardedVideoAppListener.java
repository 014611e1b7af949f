// Stand-in for the maker's shared SDK (not available): the rewarded video side that Event routes the game's calls to.
package com.ssd.events;

public interface RewardedVideoAppListener {
    boolean isRewardedVideoReady();

    void showRewardedVideo();

    void setRewardedVideoListener(RewardedVideoListener listener);
}
