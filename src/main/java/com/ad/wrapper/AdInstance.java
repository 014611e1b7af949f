/*
 * Process-wide singleton that starts the ad formats for the first activity given, keeps an
 * ads-disabled flag persisted in shared preferences, and reads project settings through
 * ProjectParser with fallbacks. Cross-promo calls go to CacheCrossPromo, and the two cross-promo
 * show paths also apply the interstitial cooldown from ShowInterstitial. When ads are disabled at
 * construction only rewarded video is started. disableAd writes the flag and notifies registered
 * listeners on the UI thread.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.view.View;

import com.ssd.events.DisableAdAppListener;
import com.ssd.events.DisableAdListener;
import com.ssd.events.Event;
import com.ssd.ssdconfigsparser.ProjectParser;
import com.ssd.utils.Logger;
import com.ssd.utils.SharedPreferenceUtils;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;

public class AdInstance implements DisableAdAppListener {

	/**
	 * Returns false when the project config cannot be read; otherwise whatever the parser reports.
	 */
	public boolean enableCross() {
		boolean res = false;
		try {
			ProjectParser parser = ProjectParser.getInstance(currentActivity);
			res = parser.getCrossAd();
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * "bottom" is kept only when the parser throws; otherwise the parser's value is returned as
	 * is.
	 */
	public String verticalBannerPosition() {
		String res = "bottom";
		try {
			ProjectParser parser = ProjectParser.getInstance(currentActivity);
			res = parser.getVerticalBannerPosition();
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Same fallback pattern as the vertical position, with "center" as the default.
	 */
	public String horizontalBannerPosition() {
		String res = "center";
		try {
			ProjectParser parser = ProjectParser.getInstance(currentActivity);
			res = parser.getHorizontalBannerPosition();
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/** Tag used for logging purposes. */
	private final static String TAG = "SSDLOG-Wrapper-adinstans";

	/** Singleton instance. */
	private volatile static AdInstance instance;

	/**
	 * Loaded from preferences in the constructor and set to true by disableAd; nothing here sets
	 * it back to false.
	 */
	private boolean isAdDisabled;

	public Activity currentActivity;

	/**
	 * LinkedHashSet ignores duplicate listeners and notifies them in the order they were added.
	 */
	private Set<DisableAdAppListener> disableAdAppListeners = new LinkedHashSet<DisableAdAppListener>();

	static final String AD_PREFERENCE = "amad_storage";

	static final String DISABLE_AD_KEY = "disable_ad";

	/**
	 * Package-private so creation goes through getInstance; rewarded video is started whether or
	 * not ads are disabled, while banner, interstitial, video and the Event hook are set up only
	 * when they are enabled.
	 */
	AdInstance(Activity activity) {
		this.currentActivity = activity;
		AdInstance.activity = activity;
		isAdDisabled = SharedPreferenceUtils.getBoolean(activity, AD_PREFERENCE, DISABLE_AD_KEY);
		if (isAdDisabled) {
			Logger.i(TAG, "Ads disabled");
		} else {
			Banner.getInstance(this, activity).start();
			Interstitial.getInstance(this, activity).start();
			Video.getInstance(this, activity).start();
			Event.setDisableAdAppListener(this);
		}
		RewardedVideo.getInstance(this, activity).start();
		Logger.i(TAG, "Ads not disabled");
	}

	/**
	 * Double-checked locking on the volatile field; the activity argument only matters on the
	 * first call, and later calls return the instance bound to that first activity. A constructor
	 * failure is rethrown as RuntimeException.
	 */
	public static AdInstance getInstance(Activity activity) {
		if (instance == null) {
			synchronized (AdInstance.class) {
				try {
					if (instance == null) {
						instance = new AdInstance(activity);
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		return instance;
	}

	public boolean hasCrossPromoVideoCached() {
		return CacheCrossPromo.hasCachedVideo();
	}

	public void ShowCrossPromoVideoBanner() {
		// Showing cross-promo sets the same cooldown as a real interstitial, which blocks
		// interstitials for interstitialCooldown. It then advances to the next cached creative.
		if (!isAdDisabled && isCrossPromoVideoNeeded && hasCrossPromoVideoCached()) {
			ShowInterstitial.canShow = false;
			CacheCrossPromo.ShowVideoBanner();

			// Remaining time is reset to the full cooldown before the timer starts, so readers of
			// it see the whole wait from this show.
			ShowInterstitial.interstitialCanShowTimerMillisUntilFinished = ShowInterstitial.interstitialCooldown;
			ShowInterstitial.startCanShowTimer(ShowInterstitial.interstitialCooldown);
			ChangeCrossPromoVideoBanner();
		}
	}

	public void ChangeCrossPromoVideoBanner() {
		CacheCrossPromo.changeVideo();
	}

	public Integer GetCrossPromoVideoWidth() {
		return CacheCrossPromo.GetVideoWidth();
	}

	public Integer GetCrossPromoVideoHeight() {
		return CacheCrossPromo.GetVideoHeight();
	}

	public boolean hasCrossPromoInterstitialCached() {
		return CacheCrossPromo.hasCachedInterstitial();
	}

	public void ShowCrossPromoInterstitial() {
		// Does nothing when ads are disabled, the interstitial flag is false, or no interstitial
		// is cached; otherwise it follows the video path's cooldown and rotation steps.
		if (!isAdDisabled && isCrossPromoInterstitialNeeded && hasCrossPromoInterstitialCached()) {
			ShowInterstitial.canShow = false;
			CacheCrossPromo.ShowInterstitial();

			ShowInterstitial.interstitialCanShowTimerMillisUntilFinished = ShowInterstitial.interstitialCooldown;
			ShowInterstitial.startCanShowTimer(ShowInterstitial.interstitialCooldown);
			ChangeCrossPromoInterstitialBanner();
		}
	}

	public void ChangeCrossPromoInterstitialBanner() {
		CacheCrossPromo.changeInterstitial();
	}

	public boolean hasCrossPromoBannerCached() {
		return CacheCrossPromo.hasCachedBanner();
	}

	public View GetCrossPromoBanner() {
		return CacheCrossPromo.GetBanner();
	}

	public void ChangeCrossPromoBanner() {
		CacheCrossPromo.changeBanner();
	}

	public Integer GetCrossPromoBannerWidth() {
		return CacheCrossPromo.GetBannerWidth();
	}

	public Integer GetCrossPromoBannerHeight() {
		return CacheCrossPromo.GetBannerHeight();
	}

	/**
	 * These static flags start false, so both cross-promo show methods are no-ops until they are
	 * set elsewhere.
	 */
	public static boolean isCrossPromoVideoNeeded = false;

	public static boolean isCrossPromoInterstitialNeeded = false;

	public static boolean isCrossPromoStandartNeeded = false;

	/**
	 * Set by the constructor alongside currentActivity, so it holds the activity the singleton was
	 * created with.
	 */
	public static Activity activity = null;

	@Override public boolean isAdDisabled() {
		return this.isAdDisabled;
	}

	/**
	 * The flag is persisted before listeners are notified, so a listener reading isAdDisabled sees
	 * true and the next construction skips the disabled formats. The passed listener is not
	 * forwarded; each registered listener gets disableAd(null) on the UI thread.
	 */
	@Override public void disableAd(final DisableAdListener disableAdListener) {
		SharedPreferenceUtils.putBoolean(currentActivity, AD_PREFERENCE, DISABLE_AD_KEY, true);
		isAdDisabled = true;
		for (final DisableAdAppListener disableAdAppListener : disableAdAppListeners) {
			currentActivity.runOnUiThread(new Runnable() {

				@Override public void run() {
					disableAdAppListener.disableAd(null);
				}
			});
		}
	}

	void addDisableAdAppListener(DisableAdAppListener disableAdAppListener) {
		disableAdAppListeners.add(disableAdAppListener);
	}

	/**
	 * Returns false when the config cannot be read, logging the error instead of printing the
	 * stack trace.
	 */
	public boolean isDisableAutoInterstitial() {
		boolean isDisabled = false;

		try {
			ProjectParser parser = ProjectParser.getInstance(currentActivity);
			isDisabled = parser.getDisableAutoInterstitial();
		} catch (IOException | JSONException e) {
			Logger.e(TAG, e);
		}
		return isDisabled;
	}
}
