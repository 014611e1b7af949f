/*
 * Drives the banner path under Robolectric in two stages. A local CrossPromoServer supplies the
 * cross-promo config, the test waits for CacheCrossPromo to cache a banner, and the looper is run
 * so the cached banner appears inside a Substrate on the content view, with a close cross beside
 * it. A Doubles.Network is then set as the banner adapter. The test checks that its view is added
 * hidden, revealed when the adapter reports shown, that the game's BannerListener hears it, and
 * that a second load follows 15 seconds later.
 */
package com.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ad.example.HostActivity;
import com.ssd.events.Event;
import com.ssd.utils.Substrate;

import crosspromo.CrossPromoServer;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void crossPromoBannerWithCrossThenNetworkBannerRefreshing() throws Exception {
        // Port 0 lets the server pick any free port. Its url goes into the crosspromo.url property
        // ahead of building the host.
        CrossPromoServer server = CrossPromoServer.start(0);
        System.setProperty("crosspromo.url", server.url());
        // Event is spied only so that the showAutoInApp call can be verified later; all its real
        // methods still run.
        try (MockedStatic<Event> event = mockStatic(Event.class, CALLS_REAL_METHODS)) {
            Activity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            // Waits at most 200 times 25 ms, about 5 seconds, in real time rather than by idling
            // the looper. If nothing is cached by then, the loop just ends and the asserts below
            // fail.
            for (int i = 0; i < 200 && !CacheCrossPromo.hasCachedBanner(); i++) {
                Thread.sleep(25);
            }
            // no network banner: the next cycle shows the cached cross-promo banner at the config's place
            ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
            ViewGroup content = host.findViewById(android.R.id.content);
            // The Substrate is expected to be the last child of the content view. Its child 0 is
            // the banner and its child 1 is the box holding the cross.
            Substrate substrate = (Substrate) content.getChildAt(content.getChildCount() - 1);
            RelativeLayout.LayoutParams banner = (RelativeLayout.LayoutParams) substrate.getChildAt(0).getLayoutParams();
            assertEquals(Arrays.asList(320, 50), Arrays.asList(banner.width, banner.height));
            assertEquals(RelativeLayout.TRUE, banner.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
            assertEquals(RelativeLayout.TRUE, banner.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
            // Event's size getters forward to the registered BannerAppListener and give 0 when
            // none is set, so reading 320 by 50 here also shows that one was registered.
            assertEquals(Arrays.asList(320, 50), Arrays.asList(Event.getBannerWidthPixel(), Event.getBannerHeightPixel()));

            // the cross: 3/7 of the banner's height, top right of a box widened by it and half as high
            ViewGroup crossBox = (ViewGroup) substrate.getChildAt(1);
            // For a 50 px banner the cross is 50 * 3 / 7 = 21.4, truncated to 21. The box is 320 +
            // 21 = 341 wide and 50 + 21 / 2 = 50 + 10 = 60 high.
            assertEquals(Arrays.asList(341, 60), Arrays.asList(crossBox.getLayoutParams().width, crossBox.getLayoutParams().height));
            View cross = crossBox.getChildAt(0);
            RelativeLayout.LayoutParams crossParams = (RelativeLayout.LayoutParams) cross.getLayoutParams();
            assertEquals(Arrays.asList(21, 21), Arrays.asList(crossParams.width, crossParams.height));
            assertEquals(RelativeLayout.TRUE, crossParams.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
            assertEquals(RelativeLayout.TRUE, crossParams.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
            // The click is expected to reach Event.showAutoInApp, which the static spy records.
            cross.performClick();
            event.verify(Event::showAutoInApp);

            // a network adapter's banner: added hidden, shown on its callback, refreshed 15 s later
            Doubles.Network network = new Doubles.Network();
            network.view = new View(host);
            network.view.setLayoutParams(new RelativeLayout.LayoutParams(300, 40));
            // The adapter is installed after startup, so the load is expected on a later cycle,
            // reached by idling 20 s.
            Wrapper.setBannerInterface(network);
            Doubles.Recorder game = new Doubles.Recorder();
            // Event hands the game's listener to the registered banner part, so banner callbacks
            // land in game.events.
            Event.setBannerListener(game);
            ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
            // The adapter's view is expected in the same Substrate, and it stays INVISIBLE until
            // the test answers through the SdkListener the adapter received in loadBanner.
            assertSame(substrate, network.view.getParent());
            assertEquals(View.INVISIBLE, network.view.getVisibility());
            network.listener.shown("network");
            assertEquals(View.VISIBLE, network.view.getVisibility());
            assertEquals(Arrays.asList("bannerShown"), game.events);
            // After 14 s from shown, only the first loadBanner has happened. One more second, 15 s
            // in total, brings the second load.
            ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
            assertEquals(1, network.calls.size());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(Arrays.asList("loadBanner", "loadBanner"), network.calls);
        } finally {
            // Stopped in finally so that a failing assertion does not leave the server running.
            server.stop();
        }
    }
}
