/*
 * Decides what to show when the app or Unity scene events ask for an interstitial or video, and
 * enforces a cooldown between shows. showInterstitial runs on the UI thread of AdInstance.activity
 * and, while canShow is true, tries in order a ready Video, a ready Interstitial, a cached
 * cross-promo video, a cached cross-promo interstitial, then HardPromo. startCanShowTimer runs a
 * CountDownTimer that keeps the remaining time current and sets canShow back to true when it ends.
 * The static fields are shared with subclasses such as Video, which clear canShow and start the
 * timer when they show.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.os.CountDownTimer;

import com.ssd.events.InterstitialAppListener;
import com.ssd.events.InterstitialListener;
import com.ssd.events.UnityAppListener;
import com.ssd.events.VideoAppListener;
import com.ssd.events.VideoListener;
import com.ssd.utils.Logger;

public class ShowInterstitial implements UnityAppListener, InterstitialAppListener, VideoAppListener {
    private static final String TAG = "SSDLOG-Wrapper-si";
    /**
     * Gate for showInterstitial; cleared when an ad is shown or a timer starts, and set back to
     * true here only by the timer's onFinish.
     */
    static boolean canShow = true;
    /**
     * Cooldown length in milliseconds, 60000 by default, changed by setInterstitialBlockTime.
     */
    static volatile long interstitialCooldown = 60 * 1000L;
    /**
     * Remaining cooldown in milliseconds; startCanShowTimer only runs when this is above zero, and
     * the log in showInterstitial reports it.
     */
    static volatile long interstitialCanShowTimerMillisUntilFinished = 0;
    private static CountDownTimer canShowTimer;
    static InterstitialListener interstitialListener;
    static VideoListener videoListener;

    public ShowInterstitial() {
    }

    // UNITY METHODS

    @Override
    public void onNewScene() {
        // A new scene, a pause and the app going inactive each attempt a show, while onResumeScene
        // only logs.
        Logger.d(TAG, "onNewScene");
        showInterstitial();
    }

    @Override
    public void onPauseScene() {
        Logger.d(TAG, "onPauseScene");
        showInterstitial();
    }

    @Override
    public void onResumeScene() {
        Logger.d(TAG, "onResumeScene");
    }

    @Override
    public void onApplicationInactive() {
        Logger.d(TAG, "onApplicationInactive");
        showInterstitial();
    }

    // INTERSTITIAL METHODS

    @Override
    public boolean isInterstitialLoaded() {
        Logger.d(TAG, "isInterstitialLoaded");
        // True when either source has an ad loaded, even if canShow is false and a show call would
        // do nothing yet.
        return Video.isReady() || Interstitial.isReady();
    }

    @Override
    public void showInterstitial() {
        Logger.d(TAG, "onShowInterstitial");

        // AdInstance.activity must be set before this runs, because runOnUiThread is called on it
        // directly.
        final Activity currentActivity = AdInstance.activity;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (canShow) {
                    // If both Video and Interstitial are ready, Video wins; each is skipped while
                    // the other is still marked as showing.
                    if (Video.isReady() && !Interstitial.isShow) {
                        canShow = false;
                        Video.show();
                    } else if (Interstitial.isReady() && !Video.isShow) {
                        canShow = false;
                        Interstitial.show();
                    } else if (currentActivity!= null && AdInstance.getInstance(currentActivity).hasCrossPromoVideoCached()) {
                        AdInstance.getInstance(currentActivity).ShowCrossPromoVideoBanner();
                    } else if (currentActivity!= null && AdInstance.getInstance(currentActivity).hasCrossPromoInterstitialCached()) {
                        AdInstance.getInstance(currentActivity).ShowCrossPromoInterstitial();
                    } else if (HardPromo.hasListener()) {
                        canShow = false;
                        HardPromo.show();
                        // The remaining time is set but no timer is started here, so canShow stays
                        // false until startCanShowTimer is called.
                        interstitialCanShowTimerMillisUntilFinished = interstitialCooldown;
                    } else {
                        Logger.d(TAG, "no Interstitial/Video");
                    }
                } else {
                    // Integer division truncates, so 45500 ms remaining logs as 45 seconds.
                    Logger.d(TAG, "Can show after " + (interstitialCanShowTimerMillisUntilFinished / 1000) + " seconds");
                }
            }
        });
    }

    @Override
    public void showInterstitialOnExit() {
        Logger.d(TAG, "onShowInterstitialOnExit");
        showMandatoryInterstitial();
    }

    @Override
    public void showMandatoryInterstitial() {
        Logger.d(TAG, "onShowMandatoryInterstitial");
        showInterstitial();
    }

    @Override
    public void setInterstitialListener(InterstitialListener interstitialListener) {
        Logger.d(TAG, "setInterstitialListener = " + interstitialListener);
        // Assigns the static field, so the last listener set applies to every instance and to
        // Video's callbacks.
        this.interstitialListener = interstitialListener;
    }

    @Override
    public void setInterstitialBlockTime(int timeInSeconds) {
        if (timeInSeconds > 0) {
            // Zero or negative values are ignored; for example 30 becomes a 30000 ms cooldown.
            interstitialCooldown = timeInSeconds * 1000;
        }
    }

    // VIDEO METHODS

    @Override
    public boolean isVideoLoaded() {
        Logger.d(TAG, "isVideoLoaded");
        return Video.isReady();
    }

    @Override
    public void showVideo() {
        Logger.d(TAG, "onShowVideo");
        showInterstitial();
    }

    @Override
    public void showMandatoryVideo() {
        Logger.d(TAG, "onMandatoryVideo");
        // Goes through the same waterfall as showInterstitial, so an interstitial or promo may
        // show instead of a video.
        showVideo();
    }

    @Override
    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    // CAN SHOW
    static void startCanShowTimer(long timerInMillisUntilFinished) {
        // Does nothing while the remaining time is 0, so callers set it to the cooldown first;
        // when it runs, canShow is cleared right away.
        if (interstitialCanShowTimerMillisUntilFinished > 0) {
            canShow = false;
            // Cancels any running timer so only one countdown updates the shared fields.
            ShowInterstitial.stopCanShowTimer();
            // Ticks once per second; for a 60000 ms run each tick stores the milliseconds left,
            // and onFinish reopens canShow after about 60 seconds.
            canShowTimer = new CountDownTimer(timerInMillisUntilFinished, 1 * 1000L) {
                @Override
                public void onTick(long l) {
                    interstitialCanShowTimerMillisUntilFinished = l;
                }

                @Override
                public void onFinish() {
                    Logger.d(TAG, "canShow");
                    canShow = true;
                    interstitialCanShowTimerMillisUntilFinished = 0;
                    canShowTimer = null;
                }
            };
            canShowTimer.start();
        }
    }

    static void stopCanShowTimer() {
        if (canShowTimer != null) {
            // Cancelling also clears canShow, and with no timer left nothing in this class sets it
            // true until a new timer finishes.
            canShowTimer.cancel();
            canShow = false;
        }
    }
}
