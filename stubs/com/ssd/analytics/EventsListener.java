// Stand-in for the maker's shared SDK (not available): analytics events an adapter (Flurry, Umeng) receives.
package com.ssd.analytics;

import java.util.Map;

public interface EventsListener {
    void onGenerateDeviceInfoEvent(String parameters);

    void onGenerateGeoInfoEvent(String parameters);

    void onGenerateAppInfoEvent(String parameters);

    void onGenerateButtonClickEvent(String buttonId);

    void onGenerateStartSceneEvent(int index, String name);

    void onGenerateStartLevelEvent(String worldName, String levelName);

    void onGenerateWinLevelEvent(String worldName, String levelName);

    void onGenerateInAppShopButtonClickEvent();

    void onGenerateInAppItemButtonClickEvent(String shopId, String itemId);

    void onGenerateInAppPurchaseCompletedEvent(String purchaseData);

    void onGenerateInAppPurchaseFailedEvent(String purchaseData);

    void onGenerateInAppPurchaseCanceledEvent(String purchaseData);

    void onGenerateLootAppendEvent(String resourceId, int delta);

    void onGenerateLootConsumeEvent(String itemId, String resourceId, int delta);

    void onGenerateLevelLoseEvent(String worldName, String levelName);

    void onGenerateAppStartEvent(String parameters);

    void onGenerateAppInstallEvent();

    void onGenerateGameOverEvent(String gameData);

    void onGenerateInAppPurchaseRefundedEvent(String purchaseData);

    void onGenerateInAppPurchaseRestoredEvent(boolean restored);

    void onGenerateLogEvent(String eventName);

    void onGenerateLogEvent(String eventName, Map<String, String> eventParams);

    void onGenerateLogTimedEvent(String eventName);

    void onGenerateLogTimedEvent(String eventName, Map<String, String> eventParams);

    void onGenerateEndTimedEvent(String eventName);

    void onGenerateCustomEvent(String parameters);

    void onGenerateCustomEvent(Map<String, String> parameters);
}
