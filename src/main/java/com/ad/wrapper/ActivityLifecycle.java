/*
 * Keeps a static registry from each Activity to an ordered list of lifecycle listeners and
 * forwards each lifecycle call to that activity's listeners. Package code registers listeners
 * through the two add methods; the activity's own lifecycle methods call the public static
 * counterparts. An activity with no entry turns every forward into a no-op, and onDestroy forwards
 * then drops the entry, so registrations last until that activity is destroyed.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ActivityLifecycle {
	/**
	 * Keyed by the Activity via HashMap lookup; each list keeps registration order, which is the
	 * order callbacks are delivered. No synchronization is applied.
	 */
	private static Map<Activity, List<ActivityLifecycleListener>> activityLifecycleListeners = new HashMap<Activity, List<ActivityLifecycleListener>>();

	/**
	 * Creates the list lazily on first use; a listener already in the list by equals is not added
	 * again, so adding the same listener twice still yields one callback per event.
	 */
	static void addActivityLifecycleListener(Activity activity, ActivityLifecycleListener activityLifecycleListener) {
		if (!activityLifecycleListeners.containsKey(activity)) {
			activityLifecycleListeners.put(activity, new ArrayList<ActivityLifecycleListener>());
		}
		if (!activityLifecycleListeners.get(activity).contains(activityLifecycleListener)) {
			activityLifecycleListeners.get(activity).add(activityLifecycleListener);
		}
	}

	/**
	 * Wraps a Wrapper in a new adapter on every call, so the duplicate check never matches across
	 * calls: registering the same Wrapper twice adds two adapters and it receives every lifecycle
	 * call twice.
	 */
	static void addActivityLifecycleListener(Activity activity, final Wrapper instance) {
		addActivityLifecycleListener(activity, new ActivityLifecycleListener() {

			@Override public void onCreate(Bundle savedInstanceState) {
				instance.onCreate(savedInstanceState);
			}

			@Override public void onStart() {
				instance.onStart();
			}

			@Override public void onRestart() {
				instance.onRestart();
			}

			@Override public void onPause() {
				instance.onPause();
			}

			@Override public void onResume() {
				instance.onResume();
			}

			@Override public void onBackPressed() {
				instance.onBackPressed();
			}

			@Override public void onConfigurationChanged(Configuration newConfig) {
				instance.onConfigurationChanged(newConfig);
			}

			@Override public void onStop() {
				instance.onStop();
			}

			@Override public void onDestroy() {
				instance.onDestroy();
			}

			@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
				instance.onActivityResult(requestCode, resultCode, data);
			}
		});
	}

	/**
	 * Looks up the activity's list and calls each listener in registration order; an unregistered
	 * activity gets nothing.
	 */
	public static void onCreate(Activity activity, Bundle savedInstanceState) {
		if (activityLifecycleListeners.containsKey(activity)) {
			for (ActivityLifecycleListener activityLifecycleListener : activityLifecycleListeners.get(activity)) {
				activityLifecycleListener.onCreate(savedInstanceState);
			}
		}
	}

	public static void onStart(Activity activity) {
		if (activityLifecycleListeners.containsKey(activity)) {
			for (ActivityLifecycleListener activityLifecycleListener : activityLifecycleListeners.get(activity)) {
				activityLifecycleListener.onStart();
			}
		}
	}

	public static void onRestart(Activity activity) {
		if (activityLifecycleListeners.containsKey(activity)) {
			for (ActivityLifecycleListener activityLifecycleListener : activityLifecycleListeners.get(activity)) {
				activityLifecycleListener.onRestart();
			}
		}
	}

	public static void onPause(Activity activity) {
		if (activityLifecycleListeners.containsKey(activity)) {
			for (ActivityLifecycleListener activityLifecycleListener : activityLifecycleListeners.get(activity)) {
				activityLifecycleListener.onPause();
			}
		}
	}

	public static void onResume(Activity activity) {
		if (activityLifecycleListeners.containsKey(activity)) {
			for (ActivityLifecycleListener activityLifecycleListener : activityLifecycleListeners.get(activity)) {
				activityLifecycleListener.onResume();
			}
		}
	}

	public static void onBackPressed(Activity activity) {
		if (activityLifecycleListeners.containsKey(activity)) {
			for (ActivityLifecycleListener activityLifecycleListener : activityLifecycleListeners.get(activity)) {
				activityLifecycleListener.onBackPressed();
			}
		}
	}

	public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
		if (activityLifecycleListeners.containsKey(activity)) {
			for (ActivityLifecycleListener activityLifecycleListener : activityLifecycleListeners.get(activity)) {
				activityLifecycleListener.onConfigurationChanged(newConfig);
			}
		}
	}

	/**
	 * Stop is forwarded like the other events and, unlike destroy, keeps the registration.
	 */
	public static void onStop(Activity activity) {
		if (activityLifecycleListeners.containsKey(activity)) {
			for (ActivityLifecycleListener activityLifecycleListener : activityLifecycleListeners.get(activity)) {
				activityLifecycleListener.onStop();
			}
		}
	}

	/**
	 * After forwarding, the entry is removed so the map no longer holds the activity; any later
	 * call for it is a no-op until listeners are added again.
	 */
	public static void onDestroy(Activity activity) {
		if (activityLifecycleListeners.containsKey(activity)) {
			for (ActivityLifecycleListener activityLifecycleListener : activityLifecycleListeners.get(activity)) {
				activityLifecycleListener.onDestroy();
			}
			activityLifecycleListeners.remove(activity);
		}
	}

	/**
	 * Request and result codes and the intent are passed through unchanged to every listener.
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (activityLifecycleListeners.containsKey(activity)) {
			for (ActivityLifecycleListener activityLifecycleListener : activityLifecycleListeners.get(activity)) {
				activityLifecycleListener.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
