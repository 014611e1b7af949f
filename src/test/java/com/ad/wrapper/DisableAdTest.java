/*
 * Checks Event.disableAd with a Doubles.Network as the interstitial adapter. The flag must read
 * true and be saved in preferences, the Substrate must leave the content view, and the adapter
 * must get disableAd. A failure it reports afterwards must bring no new load even over 60 s, and
 * rewarded video must still play through to a reward of 3.
 */
package com.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.ad.example.HostActivity;
import com.ssd.events.DisableAdListener;
import com.ssd.events.Event;
import com.ssd.utils.SharedPreferenceUtils;
import com.ssd.utils.Substrate;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DisableAdTest {

    @Test
    public void disableAdSavesTheFlagRemovesTheBannerStopsLoadsAndKeepsRewardedVideo() {
        Doubles.Network interstitial = new Doubles.Network();
        // Set before the host is built so that the startup loadInterstitial reaches this double
        // and records it.
        Wrapper.setInterstitialInterface(interstitial);
        Activity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        ViewGroup content = host.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof Substrate);

        // An empty anonymous listener is enough, because DisableAdListener declares no members.
        Event.disableAd(new DisableAdListener() {
        });
        // Idling runs the work posted to the main looper; only after it are the flag, the
        // preference and the removed Substrate checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Event.isAdDisabled());
        assertTrue(SharedPreferenceUtils.getBoolean(host, AdInstance.AD_PREFERENCE, AdInstance.DISABLE_AD_KEY));
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof Substrate);
        // The adapter is answered with a failure after disabling. The 60 s idle then must leave
        // only the startup load and disableAd in calls.
        interstitial.listener.failed("network");
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("loadInterstitial", "disableAd"), interstitial.calls);

        Doubles.Recorder game = new Doubles.Recorder();
        Event.setVideoListener(game);
        Event.setRewardedVideoListener(game);
        // The plain video is asked for too, yet the expected list holds only rewarded callbacks,
        // so the video slot gives the game nothing once ads are off.
        Event.showVideo();
        Event.showRewardedVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("rewardedWillAppear", "rewardedClosed", "rewarded 3", "rewardedReady"), game.events);
    }
}
