// Stand-in for the maker's shared SDK (not available): the game's callback for banner events.
package com.ssd.events;

public interface BannerListener {
    void onBannerShown();

    void onBannerClicked();
}
