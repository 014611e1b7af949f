/*
 * Adapts the Vungle publisher SDK to the wrapper's plain-video and rewarded-video interfaces.
 * onCreate reads the application id from keysJson, initializes the shared VunglePub, attaches one
 * SDK event listener and then hands both interfaces to the base class. Both show methods call the
 * same playAd, so commonSDKListener records whose listener should receive the shown, closed and
 * reward callbacks of the current play. The first non-null listener passed to each load method is
 * kept and is told of every later playability change.
 */
package com.ad.vungle;

import android.app.Activity;
import android.os.Bundle;

import com.ad.wrapper.RewardedVideoInterface;
import com.ad.wrapper.VideoInterface;
import com.ad.wrapper.Wrapper;
import com.ssd.events.SdkListener;
import com.ssd.events.SdkListenerReward;
import com.ssd.utils.Logger;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import org.json.JSONException;

public class Vungle extends Wrapper {

	/** Tag used for logging purposes. */
	public static final String TAG = "SSDLOG-Vungle";

	private static String vungleApplicationId = "";

	/**
	 * One SDK object shared by both interfaces and the event listener, so playability and playback
	 * are common to video and rewarded video.
	 */
	static final VunglePub vunglePub = VunglePub.getInstance();

	static SdkListener videoSDKListener;
	static SdkListenerReward rewardedVideoSDKListener;

	/**
	 * Set by the show method that ran most recently; onAdStart and onAdEnd send their events to
	 * this listener.
	 */
	static SdkListener commonSDKListener;

	private static RewardedVideoInterface rewardedVideoInterface = new RewardedVideoInterface() {
		
		@Override public void showRewarded() {
			// When no ad is playable the call does nothing and no listener is switched or
			// notified.
			if (vunglePub.isAdPlayable()) {
				if (rewardedVideoSDKListener != null) {
					commonSDKListener = rewardedVideoSDKListener;
				}
				vunglePub.playAd();
			}
		}
		
		@Override public void loadRewarded(Activity activity, SdkListenerReward sdkListener) {
			// Only the first non-null listener is stored and later ones are ignored; if an ad is
			// already playable, loaded is reported at once instead of waiting for the next
			// playability change.
			if (sdkListener != null && rewardedVideoSDKListener == null) {
				rewardedVideoSDKListener = sdkListener;
				if (vunglePub.isAdPlayable()) {
					rewardedVideoSDKListener.loaded("Vungle");
				}
			}
		}
	};

	private static VideoInterface videoInterface = new VideoInterface() {
		
		@Override public void showVideo() {
			if (vunglePub.isAdPlayable()) {
				if (videoSDKListener != null) {
					commonSDKListener = videoSDKListener;
				}
				vunglePub.playAd();
			}
		}
		
		@Override public void loadVideo(Activity activity, SdkListener sdkListener) {
			// Same registration rule as loadRewarded, but request is reported before the
			// playability check, so a caller sees request and then possibly loaded.
			if (sdkListener != null && videoSDKListener == null) {
				videoSDKListener = sdkListener;
				videoSDKListener.request("Vungle");
				Logger.d(TAG, "try reload listener");
				if (vunglePub.isAdPlayable()) {
					videoSDKListener.loaded("Vungle");
				}
			}
		}
		
		// Clearing the listener stops playability notices to it and lets a later loadVideo
		// register a new one.
		@Override public void disableAd() {
			Logger.d(TAG, "DisableAd");
			videoSDKListener = null;
		}
	};

	protected static EventListener commonVungleListener = new EventListener() {

		// Example: after showRewarded and a completed view, the rewarded listener gets closed and
		// then rewarded("Vungle", 3); after showVideo it gets closed only.
		@Override public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
			Logger.d(TAG, "onAdEnd. vungle = " + wasSuccessfulView + "\t wasCallToActionClicked = " + wasCallToActionClicked);
			commonSDKListener.closed("Vungle");
			if (commonSDKListener.equals(rewardedVideoSDKListener) && wasSuccessfulView) {
				rewardedVideoSDKListener.rewarded("Vungle", 3);
			}
		}

		@Override public void onAdStart() {
			Logger.d(TAG, "onAdStart");
			commonSDKListener.shown("Vungle");
		}

		@Override public void onAdUnavailable(String reason) {
			Logger.d(TAG, " VunglePub.playAd() was called, but no ad was available to play.\t" + reason);
		}

		// Playability is SDK-wide, so every registered listener receives the same loaded or failed
		// result.
		@Override public void onAdPlayableChanged(boolean isAdPlayable) {
			Logger.d(TAG, "onAdPlayableChanged. isAdPlayable = " + isAdPlayable);
			if (rewardedVideoSDKListener != null) {
				if (isAdPlayable) {
					rewardedVideoSDKListener.loaded("Vungle");
				} else {
					rewardedVideoSDKListener.failed("Vungle");
				}
			}

			if (videoSDKListener != null) {
				if (isAdPlayable) {
					videoSDKListener.loaded("Vungle");
				} else {
					videoSDKListener.failed("Vungle");
				}
			}
		}

		@Deprecated
		@Override public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
			Logger.d(TAG, String.format("Deprecate method onVideoView. isCompletedView =%s, watchedMillis = %s, videoDurationMillis = %s", isCompletedView, watchedMillis, videoDurationMillis));
		}
	};

	/**
	 * Relies on keysJson and activity from the base class; without VungleApplicationID nothing is
	 * initialized, no interface is registered and only the keys are logged.
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		try {
			if (keysJson.has("VungleApplicationID")) {
				vungleApplicationId = keysJson.getString("VungleApplicationID");
				vunglePub.init(activity, vungleApplicationId);
				// The event listener is attached after init and the interfaces are registered
				// last, so the wrapper only gets them once the SDK is set up.
				vunglePub.setEventListeners(commonVungleListener);
				Logger.d(TAG, "VungleApplicationID = " + vungleApplicationId);

				setRewardedVideoInterface(rewardedVideoInterface);
				setVideoInterface(videoInterface);
			} else {
				Logger.d(TAG, keysJson.toString());
			}
		} catch (JSONException e) {
			Logger.d(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	@Override public void onPause() {
		vunglePub.onPause();
	}

	@Override public void onResume() {
		vunglePub.onResume();
	}

	@Override public void onDestroy() {
		// Only detaches the SDK listener; the static listener fields keep their values.
		vunglePub.clearEventListeners();
	}
}
