/*
 * Repeats the promo pick 40 times and checks that only videos bundled as raw resources are ever
 * picked.
 */
package com.ad.hardpromo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ad.wrapper.ActivityLifecycle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromoListTest {

    @Test
    public void entryWhoseRawVideoIsNotBundledIsNeverPicked() throws Exception {
        // promo_video.json also lists promo3.mp4, which this build does not bundle
        Activity host = Robolectric.buildActivity(PromoHost.class).setup().get();
        List<String> picked = new CopyOnWriteArrayList<>();
        // Records the video name of each non-null pick.
        HardPromo.randomPromoObservable.filter(p -> p != null).subscribe(p -> picked.add(p.video));
        for (int i = 1; i <= 40; i++) {
            // A final copy for the lambda; each pass waits for the nth pick before asking for the
            // next one.
            int n = i;
            PromoHost.idleUntil(() -> picked.size() == n);
            // Calls the lifecycle dispatcher directly with the player's request code, which
            // triggers a new pick just as a finished player would.
            ActivityLifecycle.onActivityResult(host, HardPromo.RxBridge.PLAYER_ACTIVITY_REQUEST_CODE, Activity.RESULT_OK, null);
        }
        // Compared as sets: over 40 picks both bundled videos must appear, and no other name.
        assertEquals(new HashSet<>(Arrays.asList("promo1.mp4", "promo2.mp4")), new HashSet<>(picked));
    }
}
