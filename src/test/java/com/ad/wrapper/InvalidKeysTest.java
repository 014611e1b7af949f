/*
 * Checks that Wrapper.create with a key string that is cut off mid-JSON, followed by
 * ActivityLifecycle.onCreate, still ends with HardPromo holding a listener instead of failing at
 * startup.
 */
package com.ad.wrapper;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ad.umeng.Umeng;
import com.ad.vungle.Vungle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvalidKeysTest {

    @Test
    public void keysThatAreNotJsonStillStartTheWrapper() {
        // A bare Activity is used so that no host startup runs before the explicit create and
        // onCreate.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Wrapper.create(activity, "{\"VungleApplicationID\": ", Vungle.class, Umeng.class,
                com.ad.hardpromo.HardPromo.class);
        ActivityLifecycle.onCreate(activity, null);
        assertTrue(HardPromo.hasListener());
    }
}
