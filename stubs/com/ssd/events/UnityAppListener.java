// Stand-in for the maker's shared SDK (not available): the game's scene events that Event routes to the ads.
package com.ssd.events;

public interface UnityAppListener {
    void onNewScene();

    void onPauseScene();

    void onResumeScene();

    void onApplicationInactive();
}
