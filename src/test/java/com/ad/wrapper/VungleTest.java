/*
 * Uses PlainHost, whose keys lack the VungleApplicationID entry. Both the rewarded and the plain
 * video slots must report nothing ready, and asking either to show must give the game no callback.
 */
package com.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ssd.events.Event;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VungleTest {

    @Test
    public void withoutTheVungleKeyNothingRegistersAndNothingShows() {
        Robolectric.buildActivity(Doubles.PlainHost.class).setup();
        Doubles.Recorder game = new Doubles.Recorder();
        Event.setRewardedVideoListener(game);
        Event.setVideoListener(game);
        assertFalse(Event.isRewardedVideoReady());
        assertFalse(Event.isVideoLoaded());

        Event.showRewardedVideo();
        Event.showVideo();
        shadowOf(Looper.getMainLooper()).idle();
        // Still empty after idling the looper, so neither show call led to any callback, not even
        // a failure one.
        assertEquals(Collections.emptyList(), game.events);
    }
}
