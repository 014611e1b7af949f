// Stand-in for the maker's shared SDK (not available): static hub that hands the game's analytics
// events to every added EventsListener.
package com.ssd.analytics;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventGenerator {
    private static final CopyOnWriteArrayList<EventsListener> listeners = new CopyOnWriteArrayList<EventsListener>();

    // A listener added twice is kept once.
    public static void addAnalyticsListener(EventsListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public static void generateDeviceInfoEvent(String parameters) {
        for (EventsListener listener : listeners) {
            listener.onGenerateDeviceInfoEvent(parameters);
        }
    }

    public static void generateGeoInfoEvent(String parameters) {
        for (EventsListener listener : listeners) {
            listener.onGenerateGeoInfoEvent(parameters);
        }
    }

    public static void generateAppInfoEvent(String parameters) {
        for (EventsListener listener : listeners) {
            listener.onGenerateAppInfoEvent(parameters);
        }
    }

    public static void generateButtonClickEvent(String buttonId) {
        for (EventsListener listener : listeners) {
            listener.onGenerateButtonClickEvent(buttonId);
        }
    }

    public static void generateStartSceneEvent(int index, String name) {
        for (EventsListener listener : listeners) {
            listener.onGenerateStartSceneEvent(index, name);
        }
    }

    public static void generateStartLevelEvent(String worldName, String levelName) {
        for (EventsListener listener : listeners) {
            listener.onGenerateStartLevelEvent(worldName, levelName);
        }
    }

    public static void generateWinLevelEvent(String worldName, String levelName) {
        for (EventsListener listener : listeners) {
            listener.onGenerateWinLevelEvent(worldName, levelName);
        }
    }

    public static void generateInAppShopButtonClickEvent() {
        for (EventsListener listener : listeners) {
            listener.onGenerateInAppShopButtonClickEvent();
        }
    }

    public static void generateInAppItemButtonClickEvent(String shopId, String itemId) {
        for (EventsListener listener : listeners) {
            listener.onGenerateInAppItemButtonClickEvent(shopId, itemId);
        }
    }

    public static void generateInAppPurchaseCompletedEvent(String purchaseData) {
        for (EventsListener listener : listeners) {
            listener.onGenerateInAppPurchaseCompletedEvent(purchaseData);
        }
    }

    public static void generateInAppPurchaseFailedEvent(String purchaseData) {
        for (EventsListener listener : listeners) {
            listener.onGenerateInAppPurchaseFailedEvent(purchaseData);
        }
    }

    public static void generateInAppPurchaseCanceledEvent(String purchaseData) {
        for (EventsListener listener : listeners) {
            listener.onGenerateInAppPurchaseCanceledEvent(purchaseData);
        }
    }

    public static void generateLootAppendEvent(String resourceId, int delta) {
        for (EventsListener listener : listeners) {
            listener.onGenerateLootAppendEvent(resourceId, delta);
        }
    }

    public static void generateLootConsumeEvent(String itemId, String resourceId, int delta) {
        for (EventsListener listener : listeners) {
            listener.onGenerateLootConsumeEvent(itemId, resourceId, delta);
        }
    }

    public static void generateLevelLoseEvent(String worldName, String levelName) {
        for (EventsListener listener : listeners) {
            listener.onGenerateLevelLoseEvent(worldName, levelName);
        }
    }

    public static void generateAppStartEvent(String parameters) {
        for (EventsListener listener : listeners) {
            listener.onGenerateAppStartEvent(parameters);
        }
    }

    public static void generateAppInstallEvent() {
        for (EventsListener listener : listeners) {
            listener.onGenerateAppInstallEvent();
        }
    }

    public static void generateGameOverEvent(String gameData) {
        for (EventsListener listener : listeners) {
            listener.onGenerateGameOverEvent(gameData);
        }
    }

    public static void generateInAppPurchaseRefundedEvent(String purchaseData) {
        for (EventsListener listener : listeners) {
            listener.onGenerateInAppPurchaseRefundedEvent(purchaseData);
        }
    }

    public static void generateInAppPurchaseRestoredEvent(boolean restored) {
        for (EventsListener listener : listeners) {
            listener.onGenerateInAppPurchaseRestoredEvent(restored);
        }
    }

    public static void generateLogEvent(String eventName) {
        for (EventsListener listener : listeners) {
            listener.onGenerateLogEvent(eventName);
        }
    }

    public static void generateLogEvent(String eventName, Map<String, String> eventParams) {
        for (EventsListener listener : listeners) {
            listener.onGenerateLogEvent(eventName, eventParams);
        }
    }

    public static void generateLogTimedEvent(String eventName) {
        for (EventsListener listener : listeners) {
            listener.onGenerateLogTimedEvent(eventName);
        }
    }

    public static void generateLogTimedEvent(String eventName, Map<String, String> eventParams) {
        for (EventsListener listener : listeners) {
            listener.onGenerateLogTimedEvent(eventName, eventParams);
        }
    }

    public static void generateEndTimedEvent(String eventName) {
        for (EventsListener listener : listeners) {
            listener.onGenerateEndTimedEvent(eventName);
        }
    }

    public static void generateCustomEvent(String parameters) {
        for (EventsListener listener : listeners) {
            listener.onGenerateCustomEvent(parameters);
        }
    }

    public static void generateCustomEvent(Map<String, String> parameters) {
        for (EventsListener listener : listeners) {
            listener.onGenerateCustomEvent(parameters);
        }
    }
}
