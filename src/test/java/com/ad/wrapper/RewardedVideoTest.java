/*
 * Checks that with the example host's full keys a rewarded video is ready right away. It must play
 * with will-appear, closed, a reward of 3 and ready again. The plain video slot, given the same
 * recorder, must play with shown and closed and no reward.
 */
package com.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ad.example.HostActivity;
import com.ssd.events.Event;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {

    @Test
    public void rewardedAndPlainVideoPlayThroughVungle() {
        Robolectric.buildActivity(HostActivity.class).setup();
        Doubles.Recorder game = new Doubles.Recorder();
        Event.setRewardedVideoListener(game);
        // Ready right after setup, with no looper idling, so the rewarded ad is expected to load
        // during startup.
        assertTrue(Event.isRewardedVideoReady());

        Event.showRewardedVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("rewardedWillAppear", "rewardedClosed", "rewarded 3", "rewardedReady"), game.events);
        assertTrue(Event.isRewardedVideoReady());

        // the plain video slot plays the same ad and earns no reward
        game.events.clear();
        Event.setVideoListener(game);
        Event.showVideo();
        shadowOf(Looper.getMainLooper()).idle();
        // The recorder listens to both slots, so the plain play brings the rewarded ready callback
        // as well as videoLoaded, in that order.
        assertEquals(Arrays.asList("videoShown", "videoClosed", "rewardedReady", "videoLoaded"), game.events);
    }
}
