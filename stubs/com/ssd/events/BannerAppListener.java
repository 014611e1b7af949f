// Stand-in for the maker's shared SDK (not available): the banner side that Event routes the game's banner calls to.
package com.ssd.events;

public interface BannerAppListener {
    int getBannerWidthPixel();

    int getBannerHeightPixel();

    void setBannerListener(BannerListener bannerListener);
}
