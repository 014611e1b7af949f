/*
 * Bootstraps the ad wrappers: create parses the keys JSON, instantiates each given Wrapper
 * subclass by reflection, hands it the activity and keys, and registers it for activity lifecycle
 * callbacks, then copies cross-promo flags into AdInstance. Subclasses use the protected static
 * setters to pass their SDK callback interfaces to Banner, Interstitial, Video, RewardedVideo,
 * CacheCrossPromo and HardPromo. The log level comes from the app's BuildConfig.DEBUG, read by
 * reflection.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.content.Context;

import com.ssd.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

public abstract class Wrapper extends ActivityLifecycleListener {

    private static final String TAG = "SSDLOG-Wrapper";
    private static final String BUILD_TECH_VERSION = "build_tech_version";
    private static volatile AdInstance adInstance;

    protected Activity activity;
    protected JSONObject keysJson;

    @SafeVarargs
    public static void create(Activity activity, String keysJsonString, Class<? extends Wrapper>... wrapperClazz) {
        // A debug build logs at level 2, a release build at 8; if the debug flag cannot be read it
        // counts as debug.
        Logger.setLogLevel((!Wrapper.getBuildConfigDebugValue(activity)) ? 8 : 2);

        JSONObject keysJson = new JSONObject();
        // Keys object that is using by other classes
        try {
            // If the JSON is invalid, keysJson stays empty and every wrapper receives empty keys.
            keysJson = new JSONObject(keysJsonString);
            Logger.d(TAG, "keysJson: " + keysJson.toString(2));
            if (keysJson.has(BUILD_TECH_VERSION)) {
                // getInt throws if the value is not an int; the exception is caught below, and
                // keysJson keeps the already parsed object.
                Logger.i(TAG, BUILD_TECH_VERSION + ": " + Integer.toString(keysJson.getInt(BUILD_TECH_VERSION)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Create instances of wrappers
        for (Class<? extends Wrapper> clazz : wrapperClazz) {
            Wrapper instance = null;
            try {
                // Needs an accessible no-argument constructor; on failure the error is only
                // printed and instance stays null.
                instance = clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // Only checked when assertions are enabled; otherwise a null instance fails with
            // NullPointerException on the next line.
            assert instance != null;
            // Set after construction, so the activity and keys are not yet available inside a
            // subclass constructor.
            instance.activity = activity;
            instance.keysJson = keysJson;
            ActivityLifecycle.addActivityLifecycleListener(activity, instance);
            Logger.d(TAG, "Instantiated: " + clazz.getName());
        }

        // Read cross promo parameters into AdInstance
        adInstance = AdInstance.getInstance(activity);
        try {
            // A missing object or boolean key throws; flags read before the failure keep their new
            // values and the rest keep their old ones.
            JSONObject crosspromoParametersJson = keysJson.getJSONObject("crosspromo_parameters");
            adInstance.isCrossPromoStandartNeeded = crosspromoParametersJson.getBoolean("standart");
            adInstance.isCrossPromoInterstitialNeeded = crosspromoParametersJson.getBoolean("interstitial");
            adInstance.isCrossPromoVideoNeeded = crosspromoParametersJson.getBoolean("video");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static Boolean getBuildConfigDebugValue(Context c) {
        boolean isDebug = true;
        try {
            // Looks up BuildConfig under the runtime package name; if that class or its DEBUG
            // field is not found, isDebug stays true.
            Class<?> buildConfig = Class.forName(c.getPackageName() + ".BuildConfig");
            Field DEBUG = buildConfig.getField("DEBUG");
            isDebug = (boolean) DEBUG.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return isDebug;
    }

    // Starts the default Interstitial cool down timer
    protected static void startCanShowTimer() {
        // Uses the current cooldown, and does nothing unless the remaining time is already above
        // zero.
        ShowInterstitial.startCanShowTimer(ShowInterstitial.interstitialCooldown);
    }

    // Methods to setup callback interfaces from sdk's to wrapper
    protected static void setBannerInterface(BannerInterface bannerInterface) {
        // Each setter forwards to the target class's static setter, which holds the interface for
        // all later loads and shows.
        Banner.setBannerInterface(bannerInterface);
    }

    protected static void setInterstitialInterface(InterstitialInterface interstitialInterface) {
        Interstitial.setInterstitialInterface(interstitialInterface);
    }

    protected static void setVideoInterface(VideoInterface videoInterface) {
        Video.setVideoInterface(videoInterface);
    }

    protected static void setRewardedVideoInterface (RewardedVideoInterface rewardedVideoInterface) {
        RewardedVideo.setRewardedVideoInterface(rewardedVideoInterface);
    }

    protected static void setCacheCrossPromoInterface (CacheCrossPromoInterface cacheCrossPromoInterface) {
        CacheCrossPromo.setCacheCrossPromoInterface(cacheCrossPromoInterface);
    }

    protected static void setHardPromoInterface (HardPromoInterface hardPromoInterface) {
        HardPromo.setHardPromoInterface(hardPromoInterface);
    }
}
