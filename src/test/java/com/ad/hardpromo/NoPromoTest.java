/*
 * Checks that when the host's package has no matching raw promo video, HardPromo logs "Can't
 * resolve promo" and showInterstitial starts no activity.
 */
package com.ad.hardpromo;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ssd.events.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NoPromoTest {

    // A game that bundles none of the listed videos: no raw resource under its package.
    public static class NoVideoHost extends PromoHost {
        @Override
        public String getPackageName() {
            // Raw resources are looked up under this package name, so none of the listed videos
            // resolves.
            return "com.game.without.promo.videos";
        }
    }

    @Test
    public void noUsableEntryLogsAndShowStartsNothing() throws Exception {
        Activity host = Robolectric.buildActivity(NoVideoHost.class).setup().get();
        // The log line is written off the main thread, so the test polls for it for up to about 5
        // s.
        PromoHost.idleUntil(() -> ShadowLog.getLogsForTag("SSDLOG-HardPromo").stream()
                .anyMatch(l -> l.msg.equals("Can't resolve promo")));
        Event.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        // Null means nothing was started for result.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }
}
