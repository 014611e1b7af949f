// Stand-in for the maker's shared SDK (not available): the video side that Event routes the game's calls to.
package com.ssd.events;

public interface VideoAppListener {
    boolean isVideoLoaded();

    void showVideo();

    void showMandatoryVideo();

    void setVideoListener(VideoListener videoListener);
}
