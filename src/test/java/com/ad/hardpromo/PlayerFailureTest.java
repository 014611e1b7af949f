/*
 * Checks the player's failure paths. An unreadable video must close the player, and a player
 * closed before its video loads must log no error. Neither may throw on any thread. The @Before
 * installs a default uncaught-exception handler that collects throwables from background threads.
 * It then builds the promo host and waits for a promo to be picked.
 */
package com.ad.hardpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlayerFailureTest {

    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();

    @Before
    public void pickPromo() throws Exception {
        // Exceptions on Rx threads would not fail the test by themselves; this handler collects
        // them so the test can assert.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        Robolectric.buildActivity(PromoHost.class).setup();
        PromoHost.idleUntil(() -> HardPromo.randomPromoObservable.toBlocking().first() != null);
    }

    @Test
    public void videoWhoseSizeCannotBeReadClosesThePlayer() throws Exception {
        // no describeVideos(): the device reads no metadata from the promo video
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // Either outcome ends the wait, so an exception stops it early and then fails the
        // comparison below.
        PromoHost.idleUntil(() -> player.isFinishing() || !uncaught.isEmpty());
        // Comparing lists prints any collected throwables in the failure message.
        assertEquals(new ArrayList<Throwable>(), new ArrayList<>(uncaught));
    }

    @Test
    public void closingBeforeTheVideoArrivesStopsLoadingIt() throws Exception {
        PromoHost.describeVideos();
        // The whole lifecycle runs before any idling, so background loading finishes only after
        // the player is destroyed.
        Robolectric.buildActivity(PlayerActivity.class).create().start().resume().pause().stop().destroy();
        // Lets 500 ms of virtual and some real time pass, so late background work can report.
        PromoHost.playFor(500);
        assertTrue(ShadowLog.getLogsForTag("SSDLOG-PlayerActivity").stream().noneMatch(l -> l.type == Log.ERROR));
        assertEquals(new ArrayList<Throwable>(), new ArrayList<>(uncaught));
    }
}
