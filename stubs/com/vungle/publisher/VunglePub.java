// Stand-in for the Vungle SDK (an ad service, not rebuilt): after init an ad is playable; playing
// it reports start, a successful end, and the next ad playable again. Nothing is shown or fetched.
package com.vungle.publisher;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VunglePub {
    private static final String TAG = "VunglePub-stub";
    private static final VunglePub instance = new VunglePub();

    private final List<EventListener> eventListeners = new CopyOnWriteArrayList<EventListener>();
    private String appId;

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
        Log.d(TAG, "init " + appId);
    }

    public void setEventListeners(EventListener... listeners) {
        eventListeners.clear();
        for (EventListener listener : listeners) {
            eventListeners.add(listener);
        }
    }

    public void clearEventListeners() {
        eventListeners.clear();
    }

    public boolean isAdPlayable() {
        // The Vungle SDK reports an ad playable only once one has been fetched, not on init alone.
        return appId != null;
    }

    public void playAd() {
        if (!isAdPlayable()) {
            for (EventListener listener : eventListeners) {
                listener.onAdUnavailable("not initialized");
            }
            return;
        }
        // The Vungle SDK displays the ad between its start and end callbacks.
        Log.d(TAG, "playAd");
        for (EventListener listener : eventListeners) {
            listener.onAdStart();
        }
        for (EventListener listener : eventListeners) {
            listener.onAdEnd(true, false);
        }
        for (EventListener listener : eventListeners) {
            listener.onAdPlayableChanged(true);
        }
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }
}
