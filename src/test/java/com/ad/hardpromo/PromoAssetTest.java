/*
 * Checks that a host whose assets lack promo_video.json gets an error logged under the HardPromo
 * tag and no exception on any thread.
 */
package com.ad.hardpromo;

import static org.junit.Assert.assertEquals;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PromoAssetTest {

    // A game that ships no promo_video.json.
    public static class NoPromoListHost extends PromoHost {
        @Override
        public AssetManager getAssets() {
            // The system's own assets replace the game's, so the promo list cannot be read.
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void missingPromoListIsLoggedNotThrown() throws Exception {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        // Collects exceptions thrown on background threads so they can be asserted on.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        Robolectric.buildActivity(NoPromoListHost.class).setup();
        // The wait ends at the first error log or the first uncaught throwable, whichever comes
        // first.
        PromoHost.idleUntil(() -> ShadowLog.getLogsForTag("SSDLOG-HardPromo").stream().anyMatch(l -> l.type == Log.ERROR)
                || !uncaught.isEmpty());
        assertEquals(new ArrayList<Throwable>(), new ArrayList<>(uncaught));
    }
}
