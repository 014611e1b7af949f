/*
 * Simulates a restart after ads were disabled. With the flag already saved in preferences,
 * building the host must add no Substrate, start no interstitial load and leave plain video
 * unloaded. Rewarded video must still play, give a reward of 3 and report ready again.
 */
package com.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.ad.example.HostActivity;
import com.ssd.events.Event;
import com.ssd.utils.SharedPreferenceUtils;
import com.ssd.utils.Substrate;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DisabledRestartTest {

    @Test
    public void aStartAfterAdsWereDisabledStartsOnlyRewardedVideo() {
        // what an earlier run's disableAd left in the preferences
        SharedPreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), AdInstance.AD_PREFERENCE, AdInstance.DISABLE_AD_KEY, true);
        Doubles.Network interstitial = new Doubles.Network();
        // Registered before the host is built so that any startup load would appear in calls; the
        // empty list then shows none happened.
        Wrapper.setInterstitialInterface(interstitial);
        Activity host = Robolectric.buildActivity(HostActivity.class).setup().get();

        ViewGroup content = host.findViewById(android.R.id.content);
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof Substrate);
        assertEquals(Collections.emptyList(), interstitial.calls);
        // isVideoLoaded reads false both when the video part answers false and when no video part
        // is registered with Event.
        assertFalse(Event.isVideoLoaded());

        Doubles.Recorder game = new Doubles.Recorder();
        Event.setRewardedVideoListener(game);
        Event.showRewardedVideo();
        // The looper is idled before the events are read. The expected order is will-appear,
        // closed, reward, then ready again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("rewardedWillAppear", "rewardedClosed", "rewarded 3", "rewardedReady"), game.events);
    }
}
