/*
 * Loads and shows interstitials through a static InterstitialInterface. All state is static, so
 * show and isReady work without an instance. The constructor stores AdInstance and the activity
 * and registers for events. start queues adCheckRunnable, which asks the network to load with
 * sdkListener as the callback. loaded sets isLoaded, and failed retries after 15 s. show clears
 * isLoaded, queues the next load 15 s ahead, shows the ad and starts the inherited cooldown timer,
 * which closed restarts. show and the runnable read the static adInstance, so getInstance must run
 * first.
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

public class Interstitial extends ShowInterstitial implements DisableAdAppListener {
    private static final String TAG = "SSDLOG-Wrapper-interstitial";
    /**
     * Set true by show and reset by the next load attempt in adCheckRunnable.
     */
    static boolean isShow = false;
    /**
     * True after a loaded callback until show clears it; read by isReady.
     */
    private static boolean isLoaded;
    private static InterstitialInterface interstitialInterface;
    private static AdInstance adInstance;
    private final static Handler handler = new Handler(Looper.getMainLooper());
    private static Activity activity;
    /**
     * Skips loading while ads are disabled, and does nothing when no interface is set.
     */
    static Runnable adCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (adInstance.isAdDisabled()) {
                Logger.i(TAG, "Can't show banner, ads disabled");
            } else {
                isShow = false;
                Logger.d(TAG, "load interstitial");
                if (interstitialInterface != null) {
                    interstitialInterface.loadInterstitial(activity, sdkListener);
                }
            }
        }
    };
    private static volatile Interstitial instance;

    /**
     * Static callback handed to every load; the UI work in closed runs on
     * adInstance.currentActivity.
     */
    private static SdkListener sdkListener = new SdkListener() {
        @Override
        public void request(String sdkName) {
            Logger.d(TAG, "interstitial request" + sdkName);
        }

        @Override
        public void closed(String sdkName) {
            adInstance.currentActivity.runOnUiThread(new Runnable() {
                public void run(){

                    Logger.d(TAG, "interstitial closed");

                    if (interstitialListener != null) {
                        interstitialListener.onInterstitialClosed();
                    }
                    // Resets the countdown to the full cooldown before restarting the timer, so a
                    // close starts a fresh wait.
                    interstitialCanShowTimerMillisUntilFinished = interstitialCooldown;
                    startCanShowTimer(interstitialCooldown);
                }
            });
        }

        @Override
        public void loaded(String sdkName) {
            Logger.d(TAG, "interstitial loaded: " + sdkName);
            isLoaded = true;
            if (interstitialListener != null) {
                interstitialListener.onInterstitialLoaded();
            }
        }

        @Override
        public void failed(String sdkName) {
            Logger.d(TAG, "interstitial failed: " + sdkName);
            // Removes only this runnable, then retries the load after 15000 ms.
            handler.removeCallbacks(adCheckRunnable);
            handler.postDelayed(adCheckRunnable, 15000);
        }

        @Override
        public void shown(String sdkName) {
            Logger.d(TAG, "interstitial shown: " + sdkName);
            if (interstitialListener != null) {
                interstitialListener.onInterstitialShown();
            }
        }

        @Override
        public void clicked(String sdkName) {
            Logger.d(TAG, "interstitial clicked: " + sdkName);
        }
    };

    public static Interstitial getInstance(AdInstance adInstance, Activity activity) {
        if (instance == null) {
            synchronized (Interstitial.class) {
                try {
                    if (instance == null) {
                        instance = new Interstitial(adInstance, activity);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return instance;
    }

    public Interstitial(AdInstance adInstance, Activity activity) {
        Interstitial.adInstance = adInstance;
        Interstitial.activity = activity;
        Logger.d(TAG, "Interstitial initialization");
        adInstance.addDisableAdAppListener(this);
        // Registers for automatic interstitial events only when auto-interstitial is not disabled.
        if(!adInstance.isDisableAutoInterstitial()) {
            Event.setUnityAppListener(this);
        }
        Event.setInterstitialAppListener(this);
    }

    /**
     * Replaces any pending load with one queued right away.
     */
    public void start() {
        handler.removeCallbacks(adCheckRunnable);
        handler.post(adCheckRunnable);
    }

    public static boolean isReady() {
        return isLoaded;
    }

    public static void show(){
        if (interstitialInterface != null) {
            Logger.d(TAG, "Try to show interstitial");
            adInstance.currentActivity.runOnUiThread(new Runnable () {
                public void run() {
                    if (!adInstance.isAdDisabled()) {
                        // Marks the ad as used before showing, so isReady is false and canShow
                        // blocks another show until the cooldown ends. The next load is queued
                        // 15000 ms ahead.
                        canShow = false;
                        isLoaded = false;
                        handler.removeCallbacks(adCheckRunnable);
                        handler.postDelayed(adCheckRunnable, 15000);
                        interstitialInterface.showInterstitial();
                        isShow = true;
                        interstitialCanShowTimerMillisUntilFinished = interstitialCooldown;
                        startCanShowTimer(interstitialCooldown);
                    } else {
                        Logger.i(TAG, "can't show video, ads disabled");
                    }
                }
            });
        } else {
            Logger.d(TAG, "interstitial didn't integrated");
        }
    }

    @Override
    public boolean isAdDisabled() {
        return adInstance.isAdDisabled();
    }

    @Override
    public void disableAd(DisableAdListener disableAdListener) {
        Logger.d(TAG, "disableAd");
        // Stops pending loads but leaves isLoaded as it was.
        handler.removeCallbacks(adCheckRunnable);
        if (interstitialInterface != null) {
            interstitialInterface.disableAd();
        }
    }

    public static void setInterstitialInterface(InterstitialInterface interstitialInterfaceSdk) {
        // A null argument is ignored, so a set interface can't be cleared.
        if (interstitialInterfaceSdk != null) {
            interstitialInterface = interstitialInterfaceSdk;
        }
    }

}
