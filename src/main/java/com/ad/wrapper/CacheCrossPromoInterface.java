/*
 * The cache provider that CacheCrossPromo delegates to. It has a show or get call, a has-cached
 * check, a change call and size getters for each ad kind.
 */
package com.ad.wrapper;

import android.view.View;

public interface CacheCrossPromoInterface {
    void ShowVideoBanner();
    boolean hasCachedVideo();
    void changeVideo();
    int GetVideoWidth();
    int GetVideoHeight();

    void ShowInterstitial();
    boolean hasCachedInterstitial();
    void changeInterstitial();

    View GetBanner();
    boolean hasCachedBanner();
    void changeBanner();
    int GetBannerWidth();
    int GetBannerHeight();
}
