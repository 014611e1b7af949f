/*
 * Checks, under Robolectric, that bringing up HostActivity sets up MobclickAgent and starts its
 * page on resume. It also checks that a button click raised through EventGenerator arrives as an
 * onEvent call named button_click.play on the same activity, and that pausing ends the page and
 * pauses the agent.
 */
package com.ad.umeng;

import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;

import com.ad.example.HostActivity;
import com.ssd.analytics.EventGenerator;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UmengTest {

    @Test
    public void hostSetsUmengUpTracksItsPageOnResumeAndPauseAndAGameEventReachesIt() {
        // CALLS_REAL_METHODS lets the agent's real static code run while Mockito records each
        // call. The static mock exists only inside this try block, so every verify has to stay
        // within it.
        try (MockedStatic<MobclickAgent> umeng = mockStatic(MobclickAgent.class, CALLS_REAL_METHODS)) {
            // setup() runs create, start and resume, so the configuration, onPageStart and
            // onResume calls are all expected before the first verify.
            ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
            HostActivity activity = host.get();
            umeng.verify(() -> MobclickAgent.setDebugMode(true));
            umeng.verify(() -> MobclickAgent.openActivityDurationTrack(false));
            umeng.verify(() -> MobclickAgent.setScenarioType(activity, MobclickAgent.EScenarioType.E_UM_NORMAL));
            umeng.verify(() -> MobclickAgent.onPageStart("com.ad.example"));
            umeng.verify(() -> MobclickAgent.onResume(activity));

            // EventGenerator only loops over its added listeners, so this verify passes only if
            // startup added one that forwards the click to onEvent with the id behind a
            // button_click prefix.
            EventGenerator.generateButtonClickEvent("play");
            umeng.verify(() -> MobclickAgent.onEvent(activity, "button_click.play"));

            // The page name passed to onPageEnd must match the one given to onPageStart on resume,
            // the package name.
            host.pause();
            umeng.verify(() -> MobclickAgent.onPageEnd("com.ad.example"));
            umeng.verify(() -> MobclickAgent.onPause(activity));
        }
    }
}
