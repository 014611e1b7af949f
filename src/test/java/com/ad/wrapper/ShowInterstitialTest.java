/*
 * Walks the interstitial rules on PlainHost with two Doubles.Network adapters, one for video and
 * one for interstitial. Both load at startup. onNewScene shows the video before the interstitial.
 * A 60 s block counted from the close stops showInterstitial, and showInterstitialOnExit goes
 * through once the block has passed. A 20 s block set by the game then applies, and onPauseScene
 * shows the video once it runs out.
 */
package com.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ssd.events.Event;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShowInterstitialTest {

    @Test
    public void firstReadySourceShowsAndTheCooldownCountsFromClose() {
        Doubles.Network video = new Doubles.Network();
        Doubles.Network interstitial = new Doubles.Network();
        Wrapper.setVideoInterface(video);
        Wrapper.setInterstitialInterface(interstitial);
        // Both adapters are set before the host is built, so the startup loads hand them the host
        // activity, as the assertSame checks confirm.
        Activity host = Robolectric.buildActivity(Doubles.PlainHost.class).setup().get();
        assertSame(host, video.activity);
        assertSame(host, interstitial.activity);
        Doubles.Recorder game = new Doubles.Recorder();
        Event.setInterstitialListener(game);
        Event.setVideoListener(game);
        interstitial.listener.loaded("network");
        video.listener.loaded("network");
        // Both slots read as loaded only after the doubles answer through the listeners they were
        // given.
        assertTrue(Event.isInterstitialLoaded() && Event.isVideoLoaded());

        // resuming a scene shows nothing; a new scene shows the video before the interstitial
        Event.onResumeScene();
        Event.onNewScene();
        shadowOf(Looper.getMainLooper()).idle();
        // onResumeScene added no call. onNewScene added showVideo, and the interstitial double got
        // no show.
        assertEquals(Arrays.asList("loadVideo", "showVideo"), video.calls);
        video.listener.shown("network");

        // blocked while the cooldown runs; closing restarts it
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        video.listener.closed("network");
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        Event.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loadInterstitial"), interstitial.calls);
        // This makes 59 + 2 = 61 s since the close, past the 60 s block.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Event.showInterstitialOnExit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loadInterstitial", "showInterstitial"), interstitial.calls);
        interstitial.listener.shown("network");

        // a shorter block time set by the game
        Event.setInterstitialBlockTime(20);
        interstitial.listener.closed("network");
        video.listener.loaded("network");
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        Event.showVideo();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one call follows the first showVideo, so the showVideo at 19 s did not reach the
        // adapter.
        assertEquals(2, video.calls.size() - video.calls.indexOf("showVideo"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Event.onPauseScene();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("showVideo", video.calls.get(video.calls.size() - 1));
        // The final videoLoaded comes from the test's second loaded answer. Only one videoShown
        // appears, because the test never answered shown for the second play.
        assertEquals(Arrays.asList("interstitialLoaded", "videoLoaded", "videoShown", "videoClosed",
                "interstitialShown", "interstitialClosed", "videoLoaded"), game.events);
    }
}
