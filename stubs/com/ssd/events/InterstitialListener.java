// Stand-in for the maker's shared SDK (not available): the game's callback for interstitial events.
package com.ssd.events;

public interface InterstitialListener {
    void onInterstitialLoaded();

    void onInterstitialShown();

    void onInterstitialClosed();
}
