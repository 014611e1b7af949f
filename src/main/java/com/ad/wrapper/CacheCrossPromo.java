/*
 * Static facade that forwards video, interstitial and banner cache calls to one
 * CacheCrossPromoInterface installed by setCacheCrossPromoInterface. Until an interface is set,
 * every action does nothing and every query returns false, 0 or null. Callers can therefore query
 * the cache without checking whether a provider exists.
 */
package com.ad.wrapper;

import android.view.View;

public class CacheCrossPromo {
    /**
     * Shared by all the static methods; null until setCacheCrossPromoInterface receives a non-null
     * value.
     */
    private static CacheCrossPromoInterface cacheCrossPromoInterface;

    //video cache mehods

    public static void ShowVideoBanner() {
        if (cacheCrossPromoInterface != null) {
            cacheCrossPromoInterface.ShowVideoBanner();
        }
    }

    /**
     * False with no provider, so callers skip the cached video.
     */
    public static boolean hasCachedVideo() {
        if (cacheCrossPromoInterface != null) {
            return cacheCrossPromoInterface.hasCachedVideo();
        } else {
            return false;
        }
    }

    public static void changeVideo() {
        if (cacheCrossPromoInterface != null) {
            cacheCrossPromoInterface.changeVideo();
        }
    }

    /**
     * Width and height fall back to 0 without a provider.
     */
    public static int GetVideoWidth() {
        if (cacheCrossPromoInterface != null) {
            return cacheCrossPromoInterface.GetVideoWidth();
        } else {
            return 0;
        }
    }

    public static int GetVideoHeight() {
        if (cacheCrossPromoInterface != null) {
            return cacheCrossPromoInterface.GetVideoHeight();
        } else {
            return 0;
        }
    }

    //Interstitial cache methods

    public static void ShowInterstitial() {
        if (cacheCrossPromoInterface != null) {
            cacheCrossPromoInterface.ShowInterstitial();
        }
    }

    /**
     * False with no provider, so the cached interstitial is never shown.
     */
    public static boolean hasCachedInterstitial() {
        if (cacheCrossPromoInterface != null) {
            return cacheCrossPromoInterface.hasCachedInterstitial();
        }
        return false;
    }

    public static void changeInterstitial() {
        if (cacheCrossPromoInterface != null) {
            cacheCrossPromoInterface.changeInterstitial();
        }
    }

    // Banner cache methods

    public static View GetBanner() {
        // Returns null with no provider; callers should check hasCachedBanner first.
        if (cacheCrossPromoInterface != null) {
            return cacheCrossPromoInterface.GetBanner();
        } else {
            return null;
        }
    }

    /**
     * False with no provider, which sends callers down their no-cache path.
     */
    public static boolean hasCachedBanner() {
        if (cacheCrossPromoInterface != null) {
            return cacheCrossPromoInterface.hasCachedBanner();
        } else {
            return false;
        }
    }

    public static void changeBanner() {
        if (cacheCrossPromoInterface != null) {
            cacheCrossPromoInterface.changeBanner();
        }
    }

    /**
     * Both banner dimensions return 0 when no provider is set.
     */
    public static int GetBannerWidth() {
        if (cacheCrossPromoInterface != null) {
            return cacheCrossPromoInterface.GetBannerWidth();
        } else {
            return 0;
        }
    }

    public static int GetBannerHeight() {
        if (cacheCrossPromoInterface != null) {
            return cacheCrossPromoInterface.GetBannerHeight();
        } else {
            return 0;
        }
    }

    /**
     * A null argument is ignored, so a set provider can be replaced but never removed.
     */
    public static void setCacheCrossPromoInterface(CacheCrossPromoInterface cacheCrossPromoSDK) {
        if (cacheCrossPromoSDK != null) {
            cacheCrossPromoInterface = cacheCrossPromoSDK;
        }
    }
}
