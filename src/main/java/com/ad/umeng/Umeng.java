/*
 * Forwards the game's analytics events to the Umeng MobclickAgent SDK, as a Wrapper whose activity
 * and keysJson fields are inherited. onCreate logs the app key, sets the agent's debug mode from
 * the host app's BuildConfig and registers an EventsListener with EventGenerator, while onResume
 * and onPause bracket page and session timing. Most listener callbacks flatten their arguments
 * into one dot-joined event id, such as "level_win.3.Forest", and send it with
 * MobclickAgent.onEvent. The device, geo, app-info, app-start, install and log callbacks only
 * write to logcat. The two custom-event callbacks are the only ones that send a parameter map.
 */
package com.ad.umeng;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ad.wrapper.Wrapper;
import com.ssd.analytics.EventGenerator;
import com.ssd.analytics.EventsListener;
import com.ssd.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Umeng extends Wrapper {

    private static final String TAG = "SSDLOG-Umeng";
    /**
     * These names are used as prefixes of the dot-joined event ids built in the listener below.
     */
    private static final String BUTTON_CLICK_EVENT_NAME = "button_click";
    private static final String START_SCENE_EVENT_NAME = "scene_start";
    public static final String APP_START_EVENT_NAME = "app_start";
    public static final String FIELD_INNER_ID = "inner_id";
    private static final String IN_APP_ITEM_BUTTON_CLICK_EVENT_NAME = "inapp_item_button_click";
    private static final String IN_APP_PURCHASE_CANCELED_EVENT_NAME = "inapp_purchase_cancelled";
    private static final String IN_APP_PURCHASE_COMPLETED_EVENT_NAME = "inapp_purchase_completed";
    private static final String IN_APP_PURCHASE_FAILED_EVENT_NAME = "inapp_purchase_failed";
    private static final String IN_APP_PURCHASE_REFUNDED_EVENT_NAME = "inapp_purchase_refunded";
    private static final String IN_APP_PURCHASE_RESTORED_EVENT_NAME = "inapp_purchase_restored";
    private static final String IN_APP_SHOP_BUTTON_CLICK_EVENT_NAME = "inapp_shop_button_click";
    private static final String LEVEL_LOSE_EVENT_NAME = "level_lose";
    private static final String LEVEL_START_EVENT_NAME = "level_start";
    private static final String LEVEL_WIN_EVENT_NAME = "level_win";
    private static final String LOOT_APPEND_EVENT_NAME = "loot_append";
    private static final String LOOT_CONSUME_EVENT_NAME = "loot_consume";
    private static final String GAME_OVER_EVENT_NAME = "game_over";
    /**
     * Serves both as the fallback id for custom events and as their log label.
     */
    private static final String CUSTOM_EVENT = "custom";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // optString yields an empty string when "umengID" is absent, and the value is only logged
        // here.
        String umengId = keysJson.optString("umengID");
        Logger.i(TAG, "UMENG_APPKEY: " + umengId);

        // Debug mode follows the host app's BuildConfig.DEBUG, and falls back to true whenever
        // isDebugBuild cannot read that flag.
        MobclickAgent.setDebugMode(isDebugBuild(activity));
        // Activity duration tracking is switched off, so page timing comes only from the
        // onPageStart and onPageEnd calls in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(activity, MobclickAgent.EScenarioType.E_UM_NORMAL);

        EventGenerator.addAnalyticsListener(eventsListener);
    }

    @Override
    public void onResume() {
        // The package name serves as a single page name for the whole app; the page starts before
        // the session resumes here and ends before it pauses in onPause, so the two methods must
        // stay paired.
        MobclickAgent.onPageStart(activity.getPackageName());
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(activity.getPackageName());
        MobclickAgent.onPause(activity);
    }

    /**
     * Each callback logs its input first; those that report to Umeng join a fixed prefix and the
     * arguments with dots and no escaping, so a dot inside an argument adds an extra segment to
     * the id.
     */
    private EventsListener eventsListener = new EventsListener() {
        @Override
        public void onGenerateDeviceInfoEvent(String deviceInfo) {
            Log.d(TAG, "onGenerateDeviceInfoEvent | " + deviceInfo);
        }

        @Override
        public void onGenerateGeoInfoEvent(String geoInfo) {
            Log.d(TAG, "onGenerateGeoInfoEvent | " + geoInfo);
        }

        @Override
        public void onGenerateAppInfoEvent(String appInfo) {
            Log.d(TAG, "onGenerateAppInfoEvent | " + appInfo);
        }

        @Override
        public void onGenerateButtonClickEvent(String eventItem) {
            Log.d(TAG, "onGenerateButtonClickEvent");
            Log.d(TAG, BUTTON_CLICK_EVENT_NAME + " | " + eventItem);
            // An eventItem of "play" is sent as "button_click.play"; a null eventItem becomes
            // "button_click.null" through string concatenation.
            String event = BUTTON_CLICK_EVENT_NAME + "." + eventItem;
            MobclickAgent.onEvent(activity, event);
        }

        @Override
        public void onGenerateStartSceneEvent(int eventSceneIndex, String sceneName) {
            Log.d(TAG, "onGenerateStartSceneEvent");
            Log.d(TAG, START_SCENE_EVENT_NAME + " | " + eventSceneIndex + " | " + sceneName);
            // Here the name comes before the index, so scene 2 named "menu" gives
            // "scene_start.menu.2", which is the reverse of the index-then-name order the level
            // events use.
            String event = START_SCENE_EVENT_NAME + "." + sceneName + "." + eventSceneIndex;
            MobclickAgent.onEvent(activity, event);
        }

        @Override
        public void onGenerateStartLevelEvent(String eventLevelIndex, String eventLevelName) {
            Log.d(TAG, "onGenerateStartLevelEvent");
            Log.d(TAG, LEVEL_START_EVENT_NAME);
            // Level "5" named "Boss" gives "level_start.5.Boss".
            String event = LEVEL_START_EVENT_NAME + "." + eventLevelIndex + "." + eventLevelName;
            MobclickAgent.onEvent(activity, event);

        }

        @Override
        public void onGenerateWinLevelEvent(String eventLevelIndex, String eventLevelName) {
            Log.d(TAG, "onGenerateWinLevelEvent");
            Log.d(TAG, LEVEL_WIN_EVENT_NAME + " | " + eventLevelIndex + " | " + eventLevelName);
            String event = LEVEL_WIN_EVENT_NAME + "." + eventLevelIndex + "." + eventLevelName;
            MobclickAgent.onEvent(activity, event);
        }

        @Override
        public void onGenerateInAppShopButtonClickEvent() {
            Log.d(TAG, "onGenerateInAppShopButtonClickEvent");
            Log.d(TAG, IN_APP_SHOP_BUTTON_CLICK_EVENT_NAME);
            // The callback has no arguments, so the bare prefix is sent as the event id.
            MobclickAgent.onEvent(activity, IN_APP_SHOP_BUTTON_CLICK_EVENT_NAME);
        }

        @Override
        public void onGenerateInAppItemButtonClickEvent(String itemName, String itemGroupName) {
            Log.d(TAG, "onGenerateInAppItemButtonClickEvent");
            Log.d(TAG, IN_APP_ITEM_BUTTON_CLICK_EVENT_NAME + " | " + itemName + " | " + itemGroupName);
            // The item name comes before its group, so "coins100" in "shop" gives
            // "inapp_item_button_click.coins100.shop".
            String event = IN_APP_ITEM_BUTTON_CLICK_EVENT_NAME + "." + itemName + "." + itemGroupName;
            MobclickAgent.onEvent(activity, event);
        }

        @Override
        public void onGenerateInAppPurchaseCompletedEvent(String itemName) {
            Log.d(TAG, "onGenerateInAppPurchaseCompletedEvent");
            Log.d(TAG, IN_APP_PURCHASE_COMPLETED_EVENT_NAME + " | " + itemName);
            String event = IN_APP_PURCHASE_COMPLETED_EVENT_NAME + "." + itemName;
            MobclickAgent.onEvent(activity, event);
        }

        @Override
        public void onGenerateInAppPurchaseFailedEvent(String purchaseFailReason) {
            Log.d(TAG, "onGenerateInAppPurchaseFailedEvent");
            Log.d(TAG, IN_APP_PURCHASE_FAILED_EVENT_NAME + " | " + purchaseFailReason);
            String event = IN_APP_PURCHASE_FAILED_EVENT_NAME + "." + purchaseFailReason;
            MobclickAgent.onEvent(activity, event);
        }

        @Override
        public void onGenerateInAppPurchaseCanceledEvent(String purchaseCanceledReason) {
            Log.d(TAG, "onGenerateInAppPurchaseCanceledEvent");
            Log.d(TAG, IN_APP_PURCHASE_CANCELED_EVENT_NAME + " | " + purchaseCanceledReason);
            String event = IN_APP_PURCHASE_CANCELED_EVENT_NAME + "." + purchaseCanceledReason;
            MobclickAgent.onEvent(activity, event);
        }

        @Override
        public void onGenerateLootAppendEvent(String lootName, int resourceAmount) {
            Log.d(TAG, "onGenerateLootAppendEvent");
            Log.d(TAG, LOOT_APPEND_EVENT_NAME + " | " + lootName + " | " + resourceAmount);
            // The int amount is appended as decimal text, so "gold" with 50 gives
            // "loot_append.gold.50".
            String event = LOOT_APPEND_EVENT_NAME + "." + lootName + "." + resourceAmount;
            MobclickAgent.onEvent(activity, event);
        }

        @Override
        public void onGenerateLootConsumeEvent(String resourceType, String lootName, int lootCount) {
            Log.d(TAG, "onGenerateLootConsumeEvent");
            Log.d(TAG, LOOT_CONSUME_EVENT_NAME + " | " + resourceType + " | " + lootName + " | " + lootCount);
            // The order differs from the parameter list (type, then count, then loot name), so
            // ("gem", "sword", 3) gives "loot_consume.gem.3.sword".
            String event = LOOT_CONSUME_EVENT_NAME + "." + resourceType + "." + lootCount + "." + lootName;
            MobclickAgent.onEvent(activity, event);
        }

        @Override
        public void onGenerateLevelLoseEvent(String levelName, String reason) {
            Log.d(TAG, "onGenerateLevelLoseEvent");
            Log.d(TAG, LEVEL_LOSE_EVENT_NAME + " | " + levelName + " | " + reason);
            String event = LEVEL_LOSE_EVENT_NAME + "." + levelName + "." + reason;
            MobclickAgent.onEvent(activity, event);
        }

        // App start and install are logged but not reported to Umeng.
        @Override
        public void onGenerateAppStartEvent(String parameters) {
            Log.d(TAG, "onGenerateAppStartEvent");
        }

        @Override
        public void onGenerateAppInstallEvent() {
            Log.d(TAG, "onGenerateAppInstallEvent");
        }

        @Override
        public void onGenerateGameOverEvent(String gameData) {
            Log.d(TAG, "onGenerateGameOverEvent");
            Log.d(TAG, GAME_OVER_EVENT_NAME + " | " + gameData);
            // gameData is appended whole, so any structure inside it becomes part of the event id.
            String event = GAME_OVER_EVENT_NAME + "." + gameData;
            MobclickAgent.onEvent(activity, event);
        }

        @Override
        public void onGenerateInAppPurchaseRefundedEvent(String purchaseData) {
            Log.d(TAG, "onGenerateInAppPurchaseRefundedEvent");
            Log.d(TAG, IN_APP_PURCHASE_REFUNDED_EVENT_NAME + " | " + purchaseData);
            String event = IN_APP_PURCHASE_REFUNDED_EVENT_NAME + "." + purchaseData;
            MobclickAgent.onEvent(activity, event);
        }


        @Override
        public void onGenerateInAppPurchaseRestoredEvent(boolean restored) {
            Log.d(TAG, "onGenerateInAppPurchaseRestoredEvent");
            Log.d(TAG, IN_APP_PURCHASE_RESTORED_EVENT_NAME + " | " + restored);
            // Boolean.toString gives either "inapp_purchase_restored.true" or
            // "inapp_purchase_restored.false".
            String event = IN_APP_PURCHASE_RESTORED_EVENT_NAME + "." + Boolean.toString(restored);
            MobclickAgent.onEvent(activity, event);
        }

        // This callback and the log, timed and end-timed callbacks below only write to logcat, and
        // their parameter maps are not forwarded.
        @Override
        public void onGenerateLogEvent(String eventName) {
            Log.d(TAG, "onGenerateLogEvent1 | " + eventName);
        }

        @Override
        public void onGenerateLogEvent(String eventName, Map<String, String> eventParams) {
            Log.d(TAG, "onGenerateLogEvent2 | " + eventName);
        }

        @Override
        public void onGenerateLogTimedEvent(String eventName) {
            Log.d(TAG, "onGenerateLogTimedEvent1 | " + eventName);
        }

        @Override
        public void onGenerateLogTimedEvent(String eventName, Map<String, String> eventParams) {
            Log.d(TAG, "onGenerateLogTimedEvent2 | " + eventName);
        }

        @Override
        public void onGenerateEndTimedEvent(String eventName) {
            Log.d(TAG, "onGenerateEndTimedEvent | " + eventName);
        }

        @Override
        public void onGenerateCustomEvent(String jsonParameters) {
            Log.d(TAG, "onGenerateCustomEvent1");
            Log.d(TAG, CUSTOM_EVENT + " | " + jsonParameters);
            // Defaults to "custom" when jsonParameters is not JSON or has no "custom_event_name"
            // key. When the key is present, the name gets a trailing dot, so
            // {"custom_event_name":"x"} is sent as "x.".
            String customEventName = CUSTOM_EVENT;
            Map<String, String> parameters = new HashMap<>();
            try {
                // If the text is not a JSON object, control jumps to the outer catch, and the
                // event is sent as "custom" with an empty map.
                JSONObject parameterJSON = new JSONObject(jsonParameters);
                try {
                    // getString throws when the key is missing, which keeps the default name and
                    // skips the remove, while the outer block still copies every key.
                    customEventName = parameterJSON.getString("custom_event_name");
                    customEventName = customEventName + ".";
                    parameterJSON.remove("custom_event_name");
                } catch (Exception e) {
                    Log.d(TAG, String.valueOf(e));
                }
                // names() is null for an empty object, so {} or an object holding only
                // custom_event_name throws here; the outer catch then sends the current name with
                // an empty map, for example "x." for {"custom_event_name":"x"}.
                JSONArray keys = parameterJSON.names();
                for (int i = 0; i < keys.length(); ++i) {
                    // If a value cannot be read as a string, copying stops at that key, and the
                    // map keeps only the entries copied before it.
                    parameters.put(keys.getString(i), parameterJSON.getString(keys.getString(i)));
                }
            } catch (Exception e) {
                Log.d(TAG, String.valueOf(e));
            }
            // This runs after either catch, so an event is sent even when parsing fails, at worst
            // as "custom" with no parameters.
            MobclickAgent.onEvent(activity, customEventName, parameters);
        }

        @Override
        public void onGenerateCustomEvent(Map<String, String> parameters) {
            Log.d(TAG, "onGenerateCustomEvent2");
            Log.d(TAG, CUSTOM_EVENT);
            // The caller's map is passed as given, under the fixed id "custom".
            MobclickAgent.onEvent(activity, CUSTOM_EVENT, parameters);
        }
    };

    /**
     * Reads DEBUG by reflection from the BuildConfig class in the host app's package, since that
     * class lives outside this one. A missing class or field, or denied access, prints the stack
     * trace and leaves the default of true.
     */
    private boolean isDebugBuild(Context context) {
        boolean isDebugBuild = true;
        try {
            Class<?> buildConfigClass = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = buildConfigClass.getField("DEBUG");
            isDebugBuild = (Boolean) field.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return isDebugBuild;
    }
}
