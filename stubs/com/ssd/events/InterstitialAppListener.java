// Stand-in for the maker's shared SDK (not available): the interstitial side that Event routes the game's calls to.
package com.ssd.events;

public interface InterstitialAppListener {
    boolean isInterstitialLoaded();

    void showInterstitial();

    void showInterstitialOnExit();

    void showMandatoryInterstitial();

    void setInterstitialListener(InterstitialListener interstitialListener);

    void setInterstitialBlockTime(int timeInSeconds);
}
