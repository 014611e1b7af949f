/*
 * Shows a banner ad in a Substrate overlay added to the activity's content view, and refreshes it
 * on a main-looper Handler. adCheckRunnable clears the overlay and takes the view from the static
 * BannerInterface. It keeps that view invisible and starts a load, with sdkListener as the
 * callback. From then on sdkListener drives the cycle. On failed it removes the view, queues a
 * retry after 20 s and shows a cached cross-promo banner if AdInstance holds one. On shown it
 * reveals the view, adds the optional cross button and queues the next refresh after 15 s.
 * disableAd cancels every queued post and removes the overlay.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ssd.events.BannerAppListener;
import com.ssd.events.BannerListener;
import com.ssd.events.DisableAdAppListener;
import com.ssd.events.DisableAdListener;
import com.ssd.events.Event;
import com.ssd.events.SdkListener;
import com.ssd.utils.Logger;
import com.ssd.utils.Substrate;
import com.ssd.utils.Views;

import java.io.InputStream;

/**
 * Shows the network banner and, when it fails, falls back to a cached
 * cross-promo banner. An optional cross button is placed next to the banner.
 */
public class Banner implements BannerAppListener, DisableAdAppListener {

    /**
     * Runs on the main looper through handler. It wraps its view work in runOnUiThread as well, so
     * the overlay is only touched on the UI thread.
     */
    public Runnable adCheckRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d(TAG, "beginRunnable " + adCheckRunnable.toString());
            if (adInstance.isAdDisabled()) {
                Logger.i(TAG, "Can't show banner, ads disabled");
            } else {
                // Resetting the flag lets sdkListener.shown act once for this load; repeated shown
                // callbacks are ignored until the next run.
                shown = false;

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Clears the previous banner and any cross container before the new view
                        // is added.
                        substrate.removeAllViews();

                        if (bannerInterface != null) {
                            multiBanner = bannerInterface.getBanner();
                            if (multiBanner != null) {
                                // These params later size the cross button and its container in
                                // setImgParams, so the view must carry RelativeLayout params.
                                bannerParams = (RelativeLayout.LayoutParams) multiBanner.getLayoutParams();
                                width = multiBanner.getWidth();
                                height = multiBanner.getHeight();

                                // The view is attached but stays hidden until the shown callback
                                // makes it VISIBLE.
                                multiBanner.setVisibility(View.INVISIBLE);
                                setView(multiBanner);
                                bannerInterface.loadBanner(activity, sdkListener);
                            } else {
                                if (AdInstance.isCrossPromoStandartNeeded) {
                                    Logger.d(TAG, "Banner view is null");
                                    // Calling failed directly reuses the failure path: a retry in
                                    // 20 s plus the cached cross-promo fallback.
                                    sdkListener.failed("banner");
                                }
                            }
                        } else {
                            if (AdInstance.isCrossPromoStandartNeeded) {
                                Logger.d(TAG, "Banner is not integrated");
                                Logger.d(TAG, "Try show cross promo");
                                // Also reached when setBannerInterface was never called; with
                                // isCrossPromoStandartNeeded false the slot simply stays empty.
                                sdkListener.failed("banner");
                            }
                        }
                    }
                });
            }
            Logger.d(TAG, "endRunnable " + adCheckRunnable.toString());
        }
    };
    private static final String TAG = "SSDLOG-Wrapper-bw";
    private static final String BANNER_TYPE = "0";
    /**
     * 20000 ms; used for retries after a failure, while a shown banner is refreshed after 20000 -
     * 5000 = 15000 ms.
     */
    private static final int DEFAULT_REFRESH_RATE = 20 * 1000;
    /**
     * volatile so the double-checked lock in getInstance never sees a half-built object.
     */
    private static volatile Banner instance;
    /**
     * Static and set only through setBannerInterface; null means no banner network is wired in,
     * and adCheckRunnable then takes the cross-promo path.
     */
    private static BannerInterface bannerInterface;
    /**
     * Every reschedule calls removeCallbacksAndMessages(null) first, so at most one
     * adCheckRunnable post is pending at any time.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView bannerCross;
    private AdInstance adInstance;
    private Activity activity;
    private Substrate substrate;
    private Substrate.HPosition hPosition;
    private Substrate.VPosition vPosition;
    /**
     * The view now in the overlay, either the network banner or a cached cross-promo banner.
     */
    private View multiBanner;
    private BannerListener bannerListener;
    private RelativeLayout.LayoutParams bannerParams;
    private RelativeLayout crossContainer;
    /**
     * Reported through getBannerWidthPixel and getBannerHeightPixel; disableAd resets both to 0.
     */
    public int width, height;
    /**
     * Guards sdkListener.shown so it takes effect once per refresh cycle.
     */
    boolean shown;
    /**
     * Later calls keep the first arguments.
     */
    public static Banner getInstance(AdInstance adInstance, Activity activity) {
        // Any exception from the constructor is rethrown as a RuntimeException.
        if (instance == null) {
            synchronized (Banner.class) {
                try {
                    if (instance == null) {
                        instance = new Banner(adInstance, activity);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the asset is missing or can't be decoded, because exceptions are
     * swallowed; the stream is closed whenever it was opened.
     */
    public Drawable loadDrawableFromAssets(Context context, String path) {
        Drawable d = null;
        InputStream ims = null;
        try {
            ims = context.getAssets().open(path);
            // load image as Drawable
            d = Drawable.createFromStream(ims, null);
        } catch (Exception ex) {
        } finally {
            try {
                if (ims != null) ims.close();
            } catch (Exception e) {}
        }
        return d;
    }

    /**
     * runOnUiThread and handler.post both target the main looper. The substrate is created first,
     * at once on the UI thread or queued ahead of adCheckRunnable, so the overlay exists when the
     * runnable first uses it.
     */
    public Banner(final AdInstance adInstance, final Activity activity) {
        this.activity = activity;
        this.adInstance = adInstance;
        Logger.d(TAG, "Banner initialization");

        hPosition = Substrate.HPosition.detectPosition(adInstance.horizontalBannerPosition());
        vPosition = Substrate.VPosition.detectPosition(adInstance.verticalBannerPosition());
        activity.runOnUiThread(new Runnable() {
            public void run() {
                substrate = new Substrate(activity);
                Views.removeFromParent(substrate);
                activity.addContentView(substrate, substrate.generateDefaultLayoutParams());
            }
        });

        // Drops anything already queued on this handler before the first check is posted.
        handler.removeCallbacksAndMessages(null);
        handler.post(adCheckRunnable);
        adInstance.addDisableAdAppListener(this);
        Event.setBannerAppListener(this);

        // The cross button stays GONE until enableCross. If cross.png fails to load, the drawable
        // is null and the button shows no image.
        bannerCross = new ImageView(activity);
        bannerCross.setImageDrawable(loadDrawableFromAssets(activity, "cross.png"));
        bannerCross.setVisibility(View.GONE);

        bannerCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //When Banner Cross is clicked, the program will automatically display the InApp Request
                Logger.i(TAG, "Cross clicked");
                Event.showAutoInApp();
            }
        });
    }

    public void start() {
    }

    /**
     * Receives the network SDK's callbacks, and is also called directly by adCheckRunnable when no
     * banner view is available.
     */
    private SdkListener sdkListener = new SdkListener() {
        @Override
        public void request(String sdkName) {
            Logger.d(TAG, "request: " + sdkName);
        }

        @Override
        public void closed(String sdkName) {
        }

        @Override
        public void loaded(String sdkName) {
            Logger.d(TAG, "loaded: " + sdkName);
        }

        @Override
        public void failed(String sdkName) {
            Logger.d(TAG, "failed: " + sdkName);
            // Detaches the failed view so the cross-promo banner can take its place in the
            // overlay.
            Views.removeFromParent(multiBanner);

            // Retry the network banner after the refresh interval
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(adCheckRunnable, DEFAULT_REFRESH_RATE);

            ShowCrossPromo();
        }

        private void ShowCrossPromo() {
            // With no cached banner nothing is shown, and the slot stays empty until the queued
            // retry.
            if (adInstance.hasCrossPromoBannerCached()) {
                multiBanner = adInstance.GetCrossPromoBanner();

                // Cross-promo sizes come from AdInstance rather than from the view.
                bannerParams = (RelativeLayout.LayoutParams) multiBanner.getLayoutParams();
                width = adInstance.GetCrossPromoBannerWidth();
                height = adInstance.GetCrossPromoBannerHeight();

                setView(multiBanner);

                enableCross();

                adInstance.ChangeCrossPromoBanner();
                Logger.d(TAG, "Cached banner shown");
            }
        }

        @Override
        public void shown(String sdkName) {
            // A repeated shown callback within the same cycle does nothing.
            if (shown != true) {
                shown = true;
                Logger.d(TAG, "shown: " + sdkName);

                enableCross();

                multiBanner.setVisibility(View.VISIBLE);

                if (bannerListener != null) {
                    bannerListener.onBannerShown();
                }

                // Remove the old banner post and schedule a new one
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(adCheckRunnable, DEFAULT_REFRESH_RATE - 5000);
            }
        }

        private void enableCross() {
            // The old container is detached before setImgParams builds a new one, so only one
            // cross container is ever in the overlay.
            if (adInstance.enableCross()) {
                Views.removeFromParent(crossContainer);

                setImgParams();

                // Added with the banner's own positions, so the container occupies the same slot
                // as the banner.
                substrate.addView(crossContainer, hPosition, vPosition);
                bannerCross.setVisibility(View.VISIBLE);
            }
        }

        public void setImgParams() {

            final String verticalPosition = adInstance.verticalBannerPosition();
            final String horizontalPosition = adInstance.horizontalBannerPosition();

            // Square button sized at 3/7 of the banner height, e.g. 50 * 3 / 7 = 21 with integer
            // division.
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(bannerParams.height * 3/7, bannerParams.height * 3/7);

            // Puts the cross on the banner's inner edges. Top banners get it at the bottom, bottom
            // and center banners at the top. Left and center banners get it at the right, right
            // banners at the left. Any other position pair adds no rules, and the cross sits at
            // the container's top-left.
            if(verticalPosition.equals("top") && horizontalPosition.equals("center")){
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            else if(verticalPosition.equals("bottom") && horizontalPosition.equals("center")){
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            else if(verticalPosition.equals("center") && horizontalPosition.equals("center")){
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            else if(verticalPosition.equals("top") && horizontalPosition.equals("left")){
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            else if(verticalPosition.equals("bottom") && horizontalPosition.equals("left")){
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            else if(verticalPosition.equals("center") && horizontalPosition.equals("left")){
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }

            else if(verticalPosition.equals("top") && horizontalPosition.equals("right")){
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            else if(verticalPosition.equals("bottom") && horizontalPosition.equals("right")){
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            else if(verticalPosition.equals("center") && horizontalPosition.equals("right")){
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }

            bannerCross.setLayoutParams(imgParams);

            // A view can have only one parent, so the button leaves the old container before a new
            // container is built for it.
            if (crossContainer != null) {
                crossContainer.removeView(bannerCross);
            }

            crossContainer = new RelativeLayout(activity);
            RelativeLayout.LayoutParams crossContainerParams = null;

            // Unless the banner is MATCH_PARENT, the container is widened by the cross size. Height
            // adds half the cross, e.g. 50 + 21/2 = 60.
            if(bannerParams.width != RelativeLayout.LayoutParams.MATCH_PARENT){
                crossContainerParams = new RelativeLayout.LayoutParams(bannerParams.width  + imgParams.width,
                        bannerParams.height + imgParams.height / 2);
            }
            else{
                crossContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        bannerParams.height + imgParams.height / 2);
            }
            crossContainer.setLayoutParams(crossContainerParams);
            crossContainer.addView(bannerCross);
        }

        @Override
        public void clicked(String sdkName) {
            Logger.d(TAG, "clicked: " + sdkName);
            if (bannerListener != null) {
                bannerListener.onBannerClicked();
            }
        }
    };

    /**
     * Detaching first lets the same view be re-added after an earlier cycle.
     */
    private void setView(View bannerView) {

        Views.removeFromParent(bannerView);

        substrate.addView(bannerView, hPosition, vPosition);
    }

    @Override
    public int getBannerWidthPixel() {
        return width;
    }

    @Override
    public int getBannerHeightPixel() {
        return height;
    }

    @Override
    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    @Override
    public boolean isAdDisabled() {
        return adInstance.isAdDisabled();
    }

    @Override
    public void disableAd(DisableAdListener disableAdListener) {
        Logger.d(TAG, "disableAd");
        // Queued posts are cancelled at once, while the view teardown is queued on the UI thread.
        // bannerInterface.disableAd is called without waiting for that teardown.
        handler.removeCallbacksAndMessages(null);

        activity.runOnUiThread(new Runnable() {
            public void run() {
                substrate.removeAllViews();
                substrate.destroyDrawingCache();
                Views.removeFromParent(substrate);

                width = 0;
                height = 0;
            }
        });
        if (bannerInterface != null) {
            bannerInterface.disableAd();
        }
    }

    public static void setBannerInterface(BannerInterface bannerInterfaceSdk) {
        // A null argument is ignored, so once set the interface can be replaced but not cleared.
        if (bannerInterfaceSdk != null) {
            bannerInterface = bannerInterfaceSdk;
        }
    }
}
