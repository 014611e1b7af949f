// Stand-in for the maker's shared SDK (not available): adapter callbacks plus the reward of a rewarded video.
package com.ssd.events;

public interface SdkListenerReward extends SdkListener {
    void rewarded(String sdkName, int count);
}
