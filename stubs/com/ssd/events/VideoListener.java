// Stand-in for the maker's shared SDK (not available): the game's callback for video events.
package com.ssd.events;

public interface VideoListener {
    void onVideoLoaded();

    void onVideoShown();

    void onVideoClosed();
}
