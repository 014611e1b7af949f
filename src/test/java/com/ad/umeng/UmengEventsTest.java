/*
 * Checks that each EventGenerator game event reaches both Umeng's MobclickAgent.onEvent and
 * FlurryAgent.logEvent under the same dotted name. It also checks that the log, timed and info
 * events reach neither. Both SDK classes are statically mocked with real methods inside one try
 * block, so calls are recorded without changing them. The block closes at the end of each test.
 * The host built once per class is the context every onEvent verification expects.
 */
package com.ad.umeng;

import static com.ssd.analytics.EventGenerator.*;
import static com.umeng.analytics.MobclickAgent.onEvent;
import static java.util.Collections.emptyMap;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.times;

import com.ad.example.HostActivity;
import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UmengEventsTest {

    // EventGenerator keeps its listeners between tests: the host starts once per class.
    private static HostActivity host;

    @Before
    public void startHostOnce() {
        if (host == null) {
            // Only the first test builds the host; later tests reuse it as the onEvent context.
            host = Robolectric.buildActivity(HostActivity.class).setup().get();
        }
    }

    @Test
    public void eachGameEventReachesBothSdksNamedWithItsArgumentsInTheCodesOrderAndLogOnlyOnesSendNothing() {
        // Both mocks are open together, so each event is seen by both SDKs within the same calls.
        try (MockedStatic<MobclickAgent> umeng = mockStatic(MobclickAgent.class, CALLS_REAL_METHODS);
             MockedStatic<FlurryAgent> flurry = mockStatic(FlurryAgent.class, CALLS_REAL_METHODS)) {
            // Arguments are not always kept in call order. (2, "menu") becomes
            // "scene_start.menu.2", and ("sword", "gold", 5) becomes "loot_consume.sword.5.gold".
            generateStartSceneEvent(2, "menu");
            generateStartLevelEvent("w", "1");
            generateWinLevelEvent("w", "2");
            generateLevelLoseEvent("w", "3");
            generateInAppShopButtonClickEvent();
            generateInAppItemButtonClickEvent("shop", "item");
            generateInAppPurchaseCompletedEvent("p1");
            generateInAppPurchaseFailedEvent("p2");
            generateInAppPurchaseCanceledEvent("p3");
            generateInAppPurchaseRefundedEvent("p4");
            generateInAppPurchaseRestoredEvent(true);
            generateLootAppendEvent("gold", 10);
            generateLootConsumeEvent("sword", "gold", 5);
            generateGameOverEvent("g");
            generateCustomEvent(singletonMap("k", "v"));
            // The list follows the call order above, and captors record in call order, so the
            // equality also checks the order. "canceled" is spelled "cancelled" in the event name.
            List<String> expected = Arrays.asList(
                    "scene_start.menu.2", "level_start.w.1", "level_win.w.2", "level_lose.w.3",
                    "inapp_shop_button_click", "inapp_item_button_click.shop.item",
                    "inapp_purchase_completed.p1", "inapp_purchase_failed.p2",
                    "inapp_purchase_cancelled.p3", "inapp_purchase_refunded.p4",
                    "inapp_purchase_restored.true", "loot_append.gold.10",
                    "loot_consume.sword.5.gold", "game_over.g");
            ArgumentCaptor<String> umengNames = ArgumentCaptor.forClass(String.class);
            // eq(host) is needed because once one argument uses a matcher, all of them must.
            // times(14) counts only the name-only events.
            umeng.verify(() -> onEvent(eq(host), umengNames.capture()), times(14));
            assertEquals(expected, umengNames.getAllValues());
            // The map form of the custom event goes through the three-argument overload, so it is
            // not among the 14.
            umeng.verify(() -> onEvent(host, "custom", singletonMap("k", "v")));
            ArgumentCaptor<String> flurryNames = ArgumentCaptor.forClass(String.class);
            flurry.verify(() -> FlurryAgent.logEvent(flurryNames.capture()), times(14));
            assertEquals(expected, flurryNames.getAllValues());
            flurry.verify(() -> FlurryAgent.logEvent("custom", singletonMap("k", "v")));

            // Drops the calls recorded so far, so the checks below cover only the next ten calls.
            umeng.clearInvocations();
            flurry.clearInvocations();
            generateDeviceInfoEvent("d");
            generateGeoInfoEvent("g");
            generateAppInfoEvent("a");
            generateAppStartEvent("s");
            generateAppInstallEvent();
            generateLogEvent("e");
            generateLogEvent("e", singletonMap("k", "v"));
            generateLogTimedEvent("t");
            generateLogTimedEvent("t", singletonMap("k", "v"));
            generateEndTimedEvent("t");
            // None of these ten calls may reach either SDK.
            umeng.verifyNoInteractions();
            flurry.verifyNoInteractions();
        }
    }

    @Test
    public void customEventTakesItsNameFromTheJsonAndTheOtherKeysAsParameters() {
        try (MockedStatic<MobclickAgent> umeng = mockStatic(MobclickAgent.class, CALLS_REAL_METHODS)) {
            generateCustomEvent("{\"custom_event_name\":\"shop\",\"a\":\"1\"}");
            generateCustomEvent("{\"a\":2}");
            generateCustomEvent("not json");
            generateCustomEvent("{}");
            // Same rules as Flurry. A named event becomes "shop.", and a missing name gives
            // "custom". Number 2 arrives as "2". Both bad and empty JSON give "custom" with no
            // parameters, which is why there are two calls.
            umeng.verify(() -> onEvent(host, "shop.", singletonMap("a", "1")));
            umeng.verify(() -> onEvent(host, "custom", singletonMap("a", "2")));
            umeng.verify(() -> onEvent(host, "custom", emptyMap()), times(2));
        }
    }
}
