/*
 * Connects a non-rewarded video SDK to the wrapper; as a ShowInterstitial subclass, the single
 * Video instance also registers with Event as the video and interstitial listener, and as the
 * Unity listener unless auto interstitials are disabled. Loading goes through adCheckRunnable on
 * the main-thread handler, which skips when ads are disabled and otherwise calls
 * VideoInterface.loadVideo with sdkListener, whose loaded callback sets isLoaded while failed
 * retries after 15 seconds. show clears canShow, starts the cooldown timer and queues the next
 * load; closing the video restarts the cooldown. It shares canShow, the cooldown values and
 * videoListener with ShowInterstitial.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ssd.events.DisableAdAppListener;
import com.ssd.events.DisableAdListener;
import com.ssd.events.Event;
import com.ssd.events.SdkListener;
import com.ssd.utils.Logger;

public class Video extends ShowInterstitial implements DisableAdAppListener {
    private static final String TAG = "SSDLOG-Wrapper-video";
    private static volatile Video instance;
    private static Activity activity;
    private static AdInstance adInstance;
    private static VideoInterface videoInterface;
    private static boolean isLoaded = false;
    /**
     * True from show until the next load attempt starts; ShowInterstitial reads it to avoid
     * showing an Interstitial during video playback.
     */
    static boolean isShow = false;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Double-checked lazy creation locked on Video.class; later calls return the first instance
     * and ignore their arguments.
     */
    static public Video getInstance (final AdInstance adInstance, Activity activity) {
        if(instance == null) {
            synchronized (Video.class) {
                try {
                    if (instance == null) {
                        instance = new Video(adInstance, activity);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return instance;
    }

    public Video(final AdInstance adInstance, Activity activity) {
        // Static fields, so each constructor call replaces the adInstance and activity used by
        // show, sdkListener and adCheckRunnable.
        this.adInstance= adInstance;
        this.activity = activity;

        Logger.d(TAG, "Video initialization");
        adInstance.addDisableAdAppListener(this);

        Event.setVideoAppListener(this);
        // With auto interstitials disabled, Unity scene events never reach showInterstitial.
        if (!adInstance.isDisableAutoInterstitial()) {
            Event.setUnityAppListener(this);
        }
        Event.setInterstitialAppListener(this);
    }

    public void start() {
        // Removing before posting keeps a single pending load when start is called more than once.
        handler.removeCallbacks(adCheckRunnable);
        handler.post(adCheckRunnable);
    }

    static public boolean isReady() {
        return isLoaded;
    }

    // disable ad interface
    @Override
    public boolean isAdDisabled() {
        return adInstance.isAdDisabled();
    }

    // disable ad interface
    @Override
    public void disableAd(DisableAdListener disableAdListener) {
        Logger.d(TAG, "disableAd");
        // Drops the queued load; any later run of adCheckRunnable also checks isAdDisabled and
        // skips loading.
        handler.removeCallbacks(adCheckRunnable);
        if (videoInterface != null) {
            videoInterface.disableAd();
        }
    }

    static public void show() {
        Logger.d(TAG, "Try to show " + "video");
        if(videoInterface != null) {
            adInstance.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked inside the UI runnable, so the disabled state is read at the moment
                    // of showing.
                    if (!adInstance.isAdDisabled()) {
                        canShow = false;
                        handler.removeCallbacks(adCheckRunnable);
                        handler.postDelayed(adCheckRunnable, 15000L);
                        isLoaded = false;
                        videoInterface.showVideo();
                        isShow = true;
                        // The remaining time must be set first because startCanShowTimer does
                        // nothing at 0; with the default cooldown this starts a 60000 ms timer.
                        interstitialCanShowTimerMillisUntilFinished = interstitialCooldown;
                        ShowInterstitial.startCanShowTimer(interstitialCooldown);
                    } else {
                        Logger.i(TAG, "can't show video, ads disabled");
                    }
                }
            });
        } else {
            Logger.d(TAG, "Video didn't integrated");
        }
    }

    static public void setVideoInterface (VideoInterface videoInterfaceSdk) {
        if (videoInterfaceSdk != null) {
            videoInterface = videoInterfaceSdk;
        }
    }

    static private SdkListener sdkListener = new SdkListener() {
        @Override
        public void request(String name) {
            Logger.d(TAG, "video request: " + name);
        }

        @Override
        public void closed(String name) {
            // Runs on the UI thread so the CountDownTimer built in startCanShowTimer is created on
            // a looper thread.
            adInstance.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialCanShowTimerMillisUntilFinished = interstitialCooldown;
                    // Replaces the timer started by show, so the full cooldown counts from the
                    // moment the video closes.
                    ShowInterstitial.startCanShowTimer(interstitialCooldown);

                    if (videoListener != null) {
                        videoListener.onVideoClosed();
                    }
                }
            });
        }

        @Override
        public void loaded(String name) {
            Logger.d(TAG, "video loaded: " + name);
            isLoaded = true;

            if (videoListener != null) {
                videoListener.onVideoLoaded();
            }
        }

        @Override
        public void failed(String name) {
            Logger.d(TAG, "video failed: " + name);
            isLoaded = false;
            // Removing first makes the retry replace any queued load rather than queue a second
            // one.
            handler.removeCallbacks(adCheckRunnable);
            handler.postDelayed(adCheckRunnable, 15000L);
        }

        @Override
        public void shown(String name) {
            Logger.d(TAG, "video shown: " + name);
            if (videoListener !=null) {
                videoListener.onVideoShown();
            }
        }

        @Override
        public void clicked(String name) {
            Logger.d(TAG, "video clicked: " + name);
        }

    };

    static private Runnable adCheckRunnable = new Runnable () {
        @Override
        public void run() {
            // No retry is queued on this branch, so loading stops until start or show posts the
            // runnable again.
            if (adInstance.isAdDisabled()) {
                Logger.i(TAG, "Can't load video banner, ads disabled");
            } else {
                isShow = false;
                if (videoInterface != null) {
                    videoInterface.loadVideo(activity, sdkListener);
                }
            }
        }
    };

}
