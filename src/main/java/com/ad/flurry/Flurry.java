/*
 * Bridges the app's analytics events to Flurry. onCreate uses the inherited keysJson and activity
 * to start FlurryAgent with the FlurryID key, turning on its logging when the app's
 * BuildConfig.DEBUG is true. It then registers eventsListener with EventGenerator. The listener
 * turns most callbacks into a flat event name made of a fixed prefix and the arguments joined with
 * dots; only the custom-event callbacks send a parameter map. Device, geo and app info, app start
 * and install, and the generic log and timed-event callbacks are only written to the local log.
 */
package com.ad.flurry;

import android.content.Context;
import android.os.Bundle;

import com.ad.wrapper.Wrapper;
import com.flurry.android.FlurryAgent;
import com.ssd.analytics.EventGenerator;
import com.ssd.analytics.EventsListener;
import com.ssd.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Flurry extends Wrapper
{
	public static final String	APP_START_EVENT_NAME				= "app_start";
	public static final String	FIELD_INNER_ID						= "inner_id";
	private static final String	IN_APP_ITEM_BUTTON_CLICK_EVENT_NAME	= "inapp_item_button_click";
	private static final String	IN_APP_PURCHASE_CANCELED_EVENT_NAME	= "inapp_purchase_cancelled";
	private static final String	IN_APP_PURCHASE_COMPLETED_EVENT_NAME	= "inapp_purchase_completed";
	private static final String	IN_APP_PURCHASE_FAILED_EVENT_NAME	= "inapp_purchase_failed";
	private static final String	IN_APP_PURCHASE_REFUNDED_EVENT_NAME	= "inapp_purchase_refunded";
	private static final String	IN_APP_PURCHASE_RESTORED_EVENT_NAME	= "inapp_purchase_restored";
	private static final String	IN_APP_SHOP_BUTTON_CLICK_EVENT_NAME	= "inapp_shop_button_click";
	private static final String	LEVEL_LOSE_EVENT_NAME				= "level_lose";
	private static final String	LEVEL_START_EVENT_NAME				= "level_start";
	private static final String	LEVEL_WIN_EVENT_NAME				= "level_win";
	private static final String	LOOT_APPEND_EVENT_NAME				= "loot_append";
	private static final String	LOOT_CONSUME_EVENT_NAME				= "loot_consume";
	private static final String	START_SCENE_EVENT_NAME				= "scene_start";
	private static final String TAG = "SSDLOG-Flurry";
	private static final String CUSTOM_EVENT = "custom";
	private static final String	BUTTON_CLICK_EVENT_NAME				= "button_click";
	private static final String	GAME_OVER_EVENT_NAME				= "game_over";
	/**
	 * Registered once per onCreate. Each override first logs its name; where it reports to Flurry,
	 * it then builds the event name from its prefix constant and its arguments.
	 */
	private EventsListener eventsListener = new EventsListener()
	{
		@Override
		public void onGenerateDeviceInfoEvent(String parameters)
		{
			Logger.d(TAG, "onGenerateDeviceInfoEvent | " + parameters);
		}

		@Override
		public void onGenerateGeoInfoEvent(String parameters)
		{
			Logger.d(TAG, "onGenerateGeoInfoEvent | " + parameters);
		}

		@Override
		public void onGenerateAppInfoEvent(String parameters)
		{
			Logger.d(TAG, "onGenerateAppInfoEvent | " + parameters);
		}

		@Override
		public void onGenerateButtonClickEvent(String buttonId)
		{
			Logger.d(TAG, "onGenerateButtonClickEvent");
			Logger.d(TAG, BUTTON_CLICK_EVENT_NAME + " | " + buttonId);
			// A button id of play gives the event button_click.play.
			String event = BUTTON_CLICK_EVENT_NAME + "." + buttonId;
			FlurryAgent.logEvent(event);
		}

		@Override
		public void onGenerateStartSceneEvent(int index, String name)
		{
			Logger.d(TAG, "onGenerateStartSceneEvent");
			Logger.d(TAG, START_SCENE_EVENT_NAME + " | " + index + " | " + name);
			// The name comes before the index, the reverse of the argument order: index 2 with
			// name Menu gives scene_start.Menu.2.
			String event = START_SCENE_EVENT_NAME + "." + name + "." + index;
			FlurryAgent.logEvent(event);
		}

		@Override
		public void onGenerateStartLevelEvent(String worldName, String levelName)
		{
			Logger.d(TAG, "onGenerateStartLevelEvent");
			Logger.d(TAG, LEVEL_START_EVENT_NAME);
			// Only the bare prefix goes to the local log, but the sent event is
			// level_start.world.level, for example level_start.W1.L3.
			String event = LEVEL_START_EVENT_NAME + "." + worldName + "." + levelName;
			FlurryAgent.logEvent(event);
		}

		@Override
		public void onGenerateWinLevelEvent(String worldName, String levelName)
		{
			Logger.d(TAG, "onGenerateWinLevelEvent");
			Logger.d(TAG, LEVEL_WIN_EVENT_NAME + " | " + worldName + " | " + levelName);
			String event = LEVEL_WIN_EVENT_NAME + "." + worldName + "." + levelName;
			FlurryAgent.logEvent(event);
		}

		@Override
		public void onGenerateInAppShopButtonClickEvent()
		{
			Logger.d(TAG, "onGenerateInAppShopButtonClickEvent");
			Logger.d(TAG, IN_APP_SHOP_BUTTON_CLICK_EVENT_NAME);
			// There are no arguments, so the event is the bare prefix.
			FlurryAgent.logEvent(IN_APP_SHOP_BUTTON_CLICK_EVENT_NAME);
		}

		@Override
		public void onGenerateInAppItemButtonClickEvent(String shopId, String itemId)
		{
			Logger.d(TAG, "onGenerateInAppItemButtonClickEvent");
			Logger.d(TAG, IN_APP_ITEM_BUTTON_CLICK_EVENT_NAME + " | " + shopId + " | " + itemId);
			String event = IN_APP_ITEM_BUTTON_CLICK_EVENT_NAME + "." + shopId + "." + itemId;
			FlurryAgent.logEvent(event);
		}

		@Override
		public void onGenerateInAppPurchaseCompletedEvent(String purchaseData)
		{
			Logger.d(TAG, "onGenerateInAppPurchaseCompletedEvent");
			Logger.d(TAG, IN_APP_PURCHASE_COMPLETED_EVENT_NAME + " | " + purchaseData);
			// The whole purchase data string becomes part of the event name, so each distinct
			// payload yields a distinct Flurry event.
			String event = IN_APP_PURCHASE_COMPLETED_EVENT_NAME + "." + purchaseData;
			FlurryAgent.logEvent(event);
		}

		@Override
		public void onGenerateInAppPurchaseFailedEvent(String purchaseData)
		{
			Logger.d(TAG, "onGenerateInAppPurchaseFailedEvent");
			Logger.d(TAG, IN_APP_PURCHASE_FAILED_EVENT_NAME + " | " + purchaseData);
			String event = IN_APP_PURCHASE_FAILED_EVENT_NAME + "." + purchaseData;
			FlurryAgent.logEvent(event);
		}

		@Override
		public void onGenerateInAppPurchaseCanceledEvent(String purchaseData)
		{
			Logger.d(TAG, "onGenerateInAppPurchaseCanceledEvent");
			Logger.d(TAG, IN_APP_PURCHASE_CANCELED_EVENT_NAME + " | " + purchaseData);
			String event = IN_APP_PURCHASE_CANCELED_EVENT_NAME + "." + purchaseData;
			FlurryAgent.logEvent(event);
		}

		@Override
		public void onGenerateLootAppendEvent(String resourceId, int delta)
		{
			Logger.d(TAG, "onGenerateLootAppendEvent");
			Logger.d(TAG, LOOT_APPEND_EVENT_NAME + " | " + resourceId + " | " + delta);
			// Delta is appended as decimal text: resource coins with delta -5 gives
			// loot_append.coins.-5.
			String event = LOOT_APPEND_EVENT_NAME + "." + resourceId + "." + delta;
			FlurryAgent.logEvent(event);
		}

		@Override
		public void onGenerateLootConsumeEvent(String itemId, String resourceId, int delta)
		{
			Logger.d(TAG, "onGenerateLootConsumeEvent");
			Logger.d(TAG, LOOT_CONSUME_EVENT_NAME + " | " + itemId + " | " + resourceId + " | " + delta);
			// The order here is item, delta, resource, unlike the log line above: item sword,
			// resource gold and delta 3 give loot_consume.sword.3.gold.
			String event = LOOT_CONSUME_EVENT_NAME + "." + itemId + "." + delta + "." + resourceId;
			FlurryAgent.logEvent(event);
		}

		@Override
		public void onGenerateLevelLoseEvent(String worldName, String levelName)
		{
			Logger.d(TAG, "onGenerateLevelLoseEvent");
			Logger.d(TAG, LEVEL_LOSE_EVENT_NAME + " | " + worldName + " | " + levelName);
			String event = LEVEL_LOSE_EVENT_NAME + "." + worldName + "." + levelName;
			FlurryAgent.logEvent(event);
		}

		@Override
		public void onGenerateAppStartEvent(String parameters)
		{
			Logger.d(TAG, "onGenerateAppStartEvent");
		}

		@Override
		public void onGenerateAppInstallEvent()
		{
			Logger.d(TAG, "onGenerateAppInstallEvent");
		}

		@Override
		public void onGenerateGameOverEvent(String gameData)
		{
			Logger.d(TAG, "onGenerateGameOverEvent");
			Logger.d(TAG, GAME_OVER_EVENT_NAME + " | " + gameData);
			String event = GAME_OVER_EVENT_NAME + "." + gameData;
			FlurryAgent.logEvent(event);
		}

		@Override
		public void onGenerateInAppPurchaseRefundedEvent(String purchaseData)
		{
			Logger.d(TAG, "onGenerateInAppPurchaseRefundedEvent");
			Logger.d(TAG, IN_APP_PURCHASE_REFUNDED_EVENT_NAME + " | " + purchaseData);
			String event = IN_APP_PURCHASE_REFUNDED_EVENT_NAME + "." + purchaseData;
			FlurryAgent.logEvent(event);
		}

		@Override
		public void onGenerateInAppPurchaseRestoredEvent(boolean restored)
		{
			Logger.d(TAG, "onGenerateInAppPurchaseRestoredEvent");
			Logger.d(TAG, IN_APP_PURCHASE_RESTORED_EVENT_NAME + " | " + restored);
			// Boolean.toString gives true or false, so the event is inapp_purchase_restored.true
			// or inapp_purchase_restored.false.
			String event = IN_APP_PURCHASE_RESTORED_EVENT_NAME + "." + Boolean.toString(restored);
			FlurryAgent.logEvent(event);
		}

		@Override
		public void onGenerateLogEvent(String eventName)
		{
			// Log and timed events are not forwarded; these callbacks only write the event name to
			// the local log.
			Logger.d(TAG, "onGenerateLogEvent1 | " + eventName);
		}

		@Override
		public void onGenerateLogEvent(String eventName, Map<String, String> eventParams)
		{
			Logger.d(TAG, "onGenerateLogEvent2 | " + eventName);
		}

		@Override
		public void onGenerateLogTimedEvent(String eventName)
		{
			Logger.d(TAG, "onGenerateLogTimedEvent1 | " + eventName);
		}

		@Override
		public void onGenerateLogTimedEvent(String eventName, Map<String, String> eventParams)
		{
			Logger.d(TAG, "onGenerateLogTimedEvent2 | " + eventName);
		}

		@Override
		public void onGenerateEndTimedEvent(String eventName)
		{
			Logger.d(TAG, "onGenerateEndTimedEvent | " + eventName);
		}

		@Override
		public void onGenerateCustomEvent(String parameters)
		{
			Logger.d(TAG, "onGenerateCustomEvent1");
			Logger.d(TAG, CUSTOM_EVENT + " | " + parameters);
			Map<String, String> params = new HashMap<String, String>();
			// Stays custom when the JSON has no custom_event_name or cannot be parsed. When a name
			// is found, a trailing dot is appended to it.
			String eventName = CUSTOM_EVENT;
			try {
				JSONObject json = new JSONObject(parameters);
				try {
					// The inner catch makes a missing custom_event_name non-fatal, so the
					// remaining keys still become parameters.
					eventName = json.getString("custom_event_name");
					eventName += ".";
					// Removing the name key keeps it out of the parameter map.
					json.remove("custom_event_name");
				} catch (Exception e) {
					Logger.d(TAG, String.valueOf(e));
				}
				// Each remaining value is read as a string: {"custom_event_name":"bonus","x":"1"}
				// sends the event bonus. with params {x=1}. If no keys remain, names() is null and
				// the resulting exception is caught below, so the event still goes out with an
				// empty map.
				JSONArray names = json.names();
				for (int i = 0; i < names.length(); i++) {
						params.put(names.getString(i), json.getString(names.getString(i)));
				}
			} catch (Exception e) {
				// Any failure, such as unparsable JSON or an error partway through the key loop,
				// still sends the event with whatever parameters were collected before it.
				Logger.d(TAG, String.valueOf(e));
			}
			FlurryAgent.logEvent(eventName, params);
		}

		@Override
		public void onGenerateCustomEvent(Map<String, String> parameters)
		{
			Logger.d(TAG, "onGenerateCustomEvent2");
			Logger.d(TAG, CUSTOM_EVENT);
			// The map is passed to Flurry as given, under the fixed name custom.
			FlurryAgent.logEvent(CUSTOM_EVENT, parameters);
		}
	};

	@Override
	public void onCreate(Bundle state)
	{
		// optString does not throw when FlurryID is missing, so initialisation always proceeds to
		// the builder.
		final String appKey = keysJson.optString("FlurryID");
		Logger.i(TAG, "Init id: " + appKey);
		// The agent is built before the listener is registered, so no forwarded event is sent
		// ahead of initialisation.
		new FlurryAgent.Builder().withLogEnabled(isDebugBuild(activity)).build(activity, appKey);
		EventGenerator.addAnalyticsListener(eventsListener);
	}

	/**
	 * Reads DEBUG from the app's generated BuildConfig by reflection; package com.example.game
	 * looks up com.example.game.BuildConfig. If the class or field is absent or inaccessible, the
	 * stack trace is printed and the default true is returned, which turns Flurry logging on.
	 */
	private boolean isDebugBuild(Context context)
	{
		boolean isDebug = true;
		try
		{
			final String BUILD_CONFIG_NAME = "BuildConfig";
			final String BUILD_FIELD_NAME = "DEBUG";

			Class<?> c = Class.forName(context.getPackageName() + "." + BUILD_CONFIG_NAME);
			isDebug = (Boolean) c.getField(BUILD_FIELD_NAME).get(null);
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		return isDebug;
	}
}
