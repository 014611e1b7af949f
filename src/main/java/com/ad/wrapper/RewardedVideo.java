/*
 * Bridges an ad SDK's rewarded video to the app-facing rewarded video API, keeping all state in
 * static fields that the instance methods and the static show path share. getInstance builds the
 * single instance, whose constructor registers it with Event; the SDK side must supply a
 * RewardedVideoInterface through setRewardedVideoInterface before anything loads or shows. start
 * posts adCheckRunnable on the main-thread handler, which asks the interface to load with
 * sdkListenerReward, whose callbacks set isLoaded and forward events to the app's
 * RewardedVideoListener. Showing clears isLoaded and queues the next load 15 seconds later, and a
 * failed load retries after the same delay.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ssd.events.Event;
import com.ssd.events.RewardedVideoAppListener;
import com.ssd.events.RewardedVideoListener;
import com.ssd.events.SdkListenerReward;
import com.ssd.utils.Logger;

public class RewardedVideo implements RewardedVideoAppListener {
    private static final String TAG = "SSDLOG-Wrapper-rv";
    private static volatile RewardedVideo instance;
    private static AdInstance adInstance;
    private static Activity activity;
    private static RewardedVideoListener rewardedVideoListener;
    private static RewardedVideoInterface rewardedVideoInterface;
    /**
     * Set by the loaded callback and cleared by show and failed, so it is true only while an
     * unshown ad is loaded.
     */
    private static boolean isLoaded = false;
    static boolean isStart = false;
    static boolean isShow = false;
    /**
     * Bound to the main looper, so adCheckRunnable and its load requests always run on the UI
     * thread.
     */
    static final Handler handler = new Handler(Looper.getMainLooper());
    private static final String BANNER_TYPE = "2";

    /**
     * Double-checked lazy creation: the second null check inside the lock keeps concurrent first
     * callers from building two instances, and later calls return the first instance and ignore
     * their arguments.
     */
    static public RewardedVideo getInstance (final AdInstance adInstance, Activity activity) {
        if(instance == null) {
            synchronized (Banner.class) {
                try {
                    if (instance == null) {
                        instance = new RewardedVideo(adInstance, activity);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return instance;
    }

    public RewardedVideo(final AdInstance adInstance, Activity activity) {
        // These are static fields, so every constructor call replaces the adInstance and activity
        // used by show and adCheckRunnable.
        this.adInstance= adInstance;
        this.activity = activity;

        Logger.d(TAG, "Rewarded  initialization");

        Event.setRewardedVideoAppListener(this);
    }

    public void start() {
        isStart = true;
        // Removing before posting means repeated start calls leave only one pending load.
        handler.removeCallbacks(adCheckRunnable);
        handler.post(adCheckRunnable);
    }

    @Override
    public boolean isRewardedVideoReady () {
        return isLoaded;
    }

    @Override
    public void showRewardedVideo () {
        this.show();
    }

    @Override
    public void setRewardedVideoListener (RewardedVideoListener listener) {
        // A null listener is ignored, so the current listener cannot be cleared this way.
        if (listener != null) {
            rewardedVideoListener = listener;
        }
    }

    static public void show() {
        Logger.d(TAG, "Try to show " + "rewarded video");
        if(rewardedVideoInterface != null) {
            adInstance.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared before showing so isRewardedVideoReady reports false during
                    // playback; the delayed runnable then loads the next ad 15000 ms later.
                    isLoaded = false;

                    handler.removeCallbacks(adCheckRunnable);
                    handler.postDelayed(adCheckRunnable, 15000L);
                    rewardedVideoInterface.showRewarded();
                    isShow = true;
                }
            });
        } else {
            Logger.d(TAG, "Rewarded video didn't integrated");
        }
    }

    static public void setRewardedVideoInterface (RewardedVideoInterface rewardedVideoInterfaceSdk) {
        // Null is ignored, so once set the interface stays until replaced by another non-null one.
        if (rewardedVideoInterfaceSdk != null) {
            rewardedVideoInterface = rewardedVideoInterfaceSdk;
        }
    }

    static private SdkListenerReward sdkListenerReward = new SdkListenerReward() {
        @Override
        public void request(String name) {
            Logger.d(TAG, "rewarded video request: " + name);
        }

        @Override
        public void closed(String name) {
            Logger.d(TAG, "rewarded video closed: ");
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoDidClosed();
            }
        }

        @Override
        public void loaded(String name) {
            Logger.d(TAG, "reward video loaded: " + name);

            isLoaded = true;

            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoDidReady();
            }
        }

        @Override
        public void failed(String name) {
            Logger.d(TAG, "reward video failed: " + name);
            isLoaded = false;
            // Removing first makes the retry replace any queued load instead of adding a second
            // one.
            handler.removeCallbacks(adCheckRunnable);
            handler.postDelayed(adCheckRunnable, 15000L);
        }

        @Override
        public void shown(String name) {
            Logger.d(TAG, "reward video shown: " + name);
            if (rewardedVideoListener !=null) {
                rewardedVideoListener.onRewardedVideoWillAppear();
            }
        }
        @Override
        public void clicked(String name) {
            Logger.d(TAG, "reward video clicked: " + name);
        }

        @Override
        public void rewarded(String name, int count) {
            Logger.d(TAG, "rewarded video rewarded = " + count + ": " + name);
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoRewarded(count);
            }
        }

    };

    static private Runnable adCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // isShow stays true from show until the next load attempt begins here.
            isShow = false;
            Logger.d(TAG, "try load rewarded");
            if (rewardedVideoInterface != null) {
                rewardedVideoInterface.loadRewarded(activity, sdkListenerReward);
            }
        }
    };
}
