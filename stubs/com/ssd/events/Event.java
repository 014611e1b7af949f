// Stand-in for the maker's shared SDK (not available): static hub that keeps the registered ad parts
// and routes the game's ad calls to them.
package com.ssd.events;

import com.ssd.utils.Logger;

public class Event {
    private static final String TAG = "SSDLOG-Event";

    private static volatile DisableAdAppListener disableAdAppListener;
    private static volatile BannerAppListener bannerAppListener;
    private static volatile InterstitialAppListener interstitialAppListener;
    private static volatile UnityAppListener unityAppListener;
    private static volatile VideoAppListener videoAppListener;
    private static volatile RewardedVideoAppListener rewardedVideoAppListener;

    // REGISTRATION (called by the library)

    public static void setDisableAdAppListener(DisableAdAppListener listener) {
        disableAdAppListener = listener;
    }

    public static void setBannerAppListener(BannerAppListener listener) {
        bannerAppListener = listener;
    }

    public static void setInterstitialAppListener(InterstitialAppListener listener) {
        interstitialAppListener = listener;
    }

    public static void setUnityAppListener(UnityAppListener listener) {
        unityAppListener = listener;
    }

    public static void setVideoAppListener(VideoAppListener listener) {
        videoAppListener = listener;
    }

    public static void setRewardedVideoAppListener(RewardedVideoAppListener listener) {
        rewardedVideoAppListener = listener;
    }

    // IN-APP

    // The game's billing is not rebuilt: the request is only logged and the stand-in answers
    // unpaid, so nothing else happens and ads stay on.
    public static void showAutoInApp() {
        Logger.i(TAG, "showAutoInApp: remove-ads purchase requested");
        Logger.i(TAG, "showAutoInApp: billing stand-in answers unpaid, ads stay on");
    }

    // UNITY METHODS

    public static void onNewScene() {
        UnityAppListener l = unityAppListener;
        if (l != null) {
            l.onNewScene();
        } else {
            Logger.d(TAG, "onNewScene: no unity listener");
        }
    }

    public static void onPauseScene() {
        UnityAppListener l = unityAppListener;
        if (l != null) {
            l.onPauseScene();
        } else {
            Logger.d(TAG, "onPauseScene: no unity listener");
        }
    }

    public static void onResumeScene() {
        UnityAppListener l = unityAppListener;
        if (l != null) {
            l.onResumeScene();
        } else {
            Logger.d(TAG, "onResumeScene: no unity listener");
        }
    }

    public static void onApplicationInactive() {
        UnityAppListener l = unityAppListener;
        if (l != null) {
            l.onApplicationInactive();
        } else {
            Logger.d(TAG, "onApplicationInactive: no unity listener");
        }
    }

    // INTERSTITIAL METHODS

    public static boolean isInterstitialLoaded() {
        InterstitialAppListener l = interstitialAppListener;
        if (l != null) {
            return l.isInterstitialLoaded();
        }
        Logger.d(TAG, "isInterstitialLoaded: no interstitial listener");
        return false;
    }

    public static void showInterstitial() {
        InterstitialAppListener l = interstitialAppListener;
        if (l != null) {
            l.showInterstitial();
        } else {
            Logger.d(TAG, "showInterstitial: no interstitial listener");
        }
    }

    public static void showInterstitialOnExit() {
        InterstitialAppListener l = interstitialAppListener;
        if (l != null) {
            l.showInterstitialOnExit();
        } else {
            Logger.d(TAG, "showInterstitialOnExit: no interstitial listener");
        }
    }

    public static void showMandatoryInterstitial() {
        InterstitialAppListener l = interstitialAppListener;
        if (l != null) {
            l.showMandatoryInterstitial();
        } else {
            Logger.d(TAG, "showMandatoryInterstitial: no interstitial listener");
        }
    }

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        InterstitialAppListener l = interstitialAppListener;
        if (l != null) {
            l.setInterstitialListener(interstitialListener);
        } else {
            Logger.d(TAG, "setInterstitialListener: no interstitial listener");
        }
    }

    public static void setInterstitialBlockTime(int timeInSeconds) {
        InterstitialAppListener l = interstitialAppListener;
        if (l != null) {
            l.setInterstitialBlockTime(timeInSeconds);
        } else {
            Logger.d(TAG, "setInterstitialBlockTime: no interstitial listener");
        }
    }

    // VIDEO METHODS

    public static boolean isVideoLoaded() {
        VideoAppListener l = videoAppListener;
        if (l != null) {
            return l.isVideoLoaded();
        }
        Logger.d(TAG, "isVideoLoaded: no video listener");
        return false;
    }

    public static void showVideo() {
        VideoAppListener l = videoAppListener;
        if (l != null) {
            l.showVideo();
        } else {
            Logger.d(TAG, "showVideo: no video listener");
        }
    }

    public static void showMandatoryVideo() {
        VideoAppListener l = videoAppListener;
        if (l != null) {
            l.showMandatoryVideo();
        } else {
            Logger.d(TAG, "showMandatoryVideo: no video listener");
        }
    }

    public static void setVideoListener(VideoListener videoListener) {
        VideoAppListener l = videoAppListener;
        if (l != null) {
            l.setVideoListener(videoListener);
        } else {
            Logger.d(TAG, "setVideoListener: no video listener");
        }
    }

    // REWARDED VIDEO METHODS

    public static boolean isRewardedVideoReady() {
        RewardedVideoAppListener l = rewardedVideoAppListener;
        if (l != null) {
            return l.isRewardedVideoReady();
        }
        Logger.d(TAG, "isRewardedVideoReady: no rewarded video listener");
        return false;
    }

    public static void showRewardedVideo() {
        RewardedVideoAppListener l = rewardedVideoAppListener;
        if (l != null) {
            l.showRewardedVideo();
        } else {
            Logger.d(TAG, "showRewardedVideo: no rewarded video listener");
        }
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        RewardedVideoAppListener l = rewardedVideoAppListener;
        if (l != null) {
            l.setRewardedVideoListener(listener);
        } else {
            Logger.d(TAG, "setRewardedVideoListener: no rewarded video listener");
        }
    }

    // BANNER METHODS

    public static int getBannerWidthPixel() {
        BannerAppListener l = bannerAppListener;
        if (l != null) {
            return l.getBannerWidthPixel();
        }
        Logger.d(TAG, "getBannerWidthPixel: no banner listener");
        return 0;
    }

    public static int getBannerHeightPixel() {
        BannerAppListener l = bannerAppListener;
        if (l != null) {
            return l.getBannerHeightPixel();
        }
        Logger.d(TAG, "getBannerHeightPixel: no banner listener");
        return 0;
    }

    public static void setBannerListener(BannerListener bannerListener) {
        BannerAppListener l = bannerAppListener;
        if (l != null) {
            l.setBannerListener(bannerListener);
        } else {
            Logger.d(TAG, "setBannerListener: no banner listener");
        }
    }

    // DISABLE AD METHODS

    public static boolean isAdDisabled() {
        DisableAdAppListener l = disableAdAppListener;
        if (l != null) {
            return l.isAdDisabled();
        }
        Logger.d(TAG, "isAdDisabled: no disable ad listener");
        return false;
    }

    public static void disableAd(DisableAdListener disableAdListener) {
        DisableAdAppListener l = disableAdAppListener;
        if (l != null) {
            l.disableAd(disableAdListener);
        } else {
            Logger.d(TAG, "disableAd: no disable ad listener");
        }
    }
}
