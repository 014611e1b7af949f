package com.ad.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.ssd.events.Event;
import com.ssd.utils.Substrate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {

    @Test
    public void startCreatesEveryAdapterAndRoutesTheLifecycle() {
        // Checked before the host exists, so the ready state below comes from the host's onCreate.
        assertFalse(Event.isRewardedVideoReady());
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // Vungle got the activity and keys on onCreate: both of its slots are registered and loaded
        assertTrue(Event.isRewardedVideoReady());
        assertTrue(Event.isVideoLoaded());
        // the hard promo registered itself, and the banner substrate sits in the content view
        assertTrue(com.ad.wrapper.HardPromo.hasListener());
        ViewGroup content = host.get().findViewById(android.R.id.content);
        // The substrate is the content view's last child, so it sits above the layout.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof Substrate);

        host.pause().stop().destroy();
        // Exactly one onPause on the VunglePub-stub tag: pause reaches it once, and stop and
        // destroy do not repeat it.
        assertEquals(1, ShadowLog.getLogsForTag("VunglePub-stub").stream().filter(l -> l.msg.equals("onPause")).count());
    }
}
