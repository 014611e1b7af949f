/*
 * Checks that the promo player ignores back while its 5 s video plays and finishes on back once
 * the video has completed.
 */
package com.ad.hardpromo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerBackTest {

    @Test
    public void backIsIgnoredUntilTheVideoCompletes() throws Exception {
        PromoHost.describeVideos();
        Robolectric.buildActivity(PromoHost.class).setup();
        PromoHost.idleUntil(() -> HardPromo.randomPromoObservable.toBlocking().first() != null);
        // Built without the host's intent, after a promo has been picked.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        PromoHost.play(player);

        // 4000 ms is still short of the 5000 ms video, so back must be ignored.
        PromoHost.playFor(4000);
        player.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isFinishing());

        // 4000 + 1500 = 5500 ms, past the end of the video, so back now finishes the player.
        PromoHost.playFor(1500);
        player.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }
}
