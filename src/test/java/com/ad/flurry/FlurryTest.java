/*
 * Checks that the example host builds the Flurry agent with its key and that EventGenerator events
 * are forwarded to FlurryAgent.logEvent. The host is built once per class inside a Mockito
 * construction mock, which captures the Builder it creates. Calling real methods keeps the agent
 * working. Each test opens a static mock of FlurryAgent that also calls real methods, so logged
 * events can be verified without changing what they do.
 */
package com.ad.flurry;

import static com.flurry.android.FlurryAgent.logEvent;
import static com.ssd.analytics.EventGenerator.generateButtonClickEvent;
import static com.ssd.analytics.EventGenerator.generateCustomEvent;
import static java.util.Collections.emptyMap;
import static java.util.Collections.singletonMap;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.withSettings;

import com.ad.example.HostActivity;
import com.flurry.android.FlurryAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlurryTest {

    // EventGenerator keeps its listeners between tests: the host starts once per class.
    private static HostActivity host;
    /**
     * The first Builder constructed while the host started; static, like the host, so every test
     * sees it.
     */
    private static FlurryAgent.Builder builder;

    @Before
    public void startHostOnce() {
        if (host == null) {
            // Constructions are intercepted only inside this try, and CALLS_REAL_METHODS keeps the
            // builder behaving as the real one.
            try (MockedConstruction<FlurryAgent.Builder> builders = mockConstruction(FlurryAgent.Builder.class,
                    withSettings().defaultAnswer(CALLS_REAL_METHODS))) {
                host = Robolectric.buildActivity(HostActivity.class).setup().get();
                // Index 0 is the first Builder created during host setup.
                builder = builders.constructed().get(0);
            }
        }
    }

    @Test
    public void hostBuildsTheAgentWithItsKeyAndAGameEventReachesFlurry() {
        // The key passed to build is the FlurryID from the host's keys.
        verify(builder).build(host, "EXAMPLE_FLURRY_KEY");
        try (MockedStatic<FlurryAgent> flurry = mockStatic(FlurryAgent.class, CALLS_REAL_METHODS)) {
            generateButtonClickEvent("play");
            // A button click is logged as "button_click." followed by its label.
            flurry.verify(() -> logEvent("button_click.play"));
        }
    }

    @Test
    public void customEventTakesItsNameFromTheJsonAndTheOtherKeysAsParameters() {
        try (MockedStatic<FlurryAgent> flurry = mockStatic(FlurryAgent.class, CALLS_REAL_METHODS)) {
            generateCustomEvent("{\"custom_event_name\":\"shop\",\"a\":\"1\"}");
            // Without custom_event_name the name falls back to "custom", and the number 2 arrives
            // as the string "2".
            generateCustomEvent("{\"a\":2}");
            generateCustomEvent("not json");
            generateCustomEvent("{}");
            // A named event comes out as "shop.", and the name key is left out of the parameters.
            flurry.verify(() -> logEvent("shop.", singletonMap("a", "1")));
            flurry.verify(() -> logEvent("custom", singletonMap("a", "2")));
            // Both unparseable text and an empty object give "custom" with no parameters, hence
            // two calls.
            flurry.verify(() -> logEvent("custom", emptyMap()), times(2));
        }
    }
}
