package com.ad.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ssd.analytics.EventGenerator;
import com.ssd.events.DisableAdListener;
import com.ssd.events.Event;
import com.ssd.events.RewardedVideoListener;

import crosspromo.CrossPromoServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: starts the cross-promo server stand-in and the example host, then
 * plays the game's part for a while. Run it with -Drobolectric.logging=stdout to read the log.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostRun {

    @Test
    public void run() throws Exception {
        CrossPromoServer server = CrossPromoServer.start(0);
        // Set before the host is built, so the url is already in place while it is created.
        System.setProperty("crosspromo.url", server.url());
        say("cross-promo server stand-in at " + server.url());

        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        // Waits up to about 5 s of real time for the banner to load in the background; on timeout
        // the run simply continues.
        for (int i = 0; i < 100 && !com.ad.wrapper.CacheCrossPromo.hasCachedBanner(); i++) {
            Thread.sleep(50);
        }
        // Runs whatever the background load posted back to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        say("banner cycle: 20 s");
        // Advances the main looper's virtual clock by 20 s, so delayed banner work scheduled
        // within that span runs.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        say("banner " + Event.getBannerWidthPixel() + "x" + Event.getBannerHeightPixel());

        say("interstitial/video: new scene");
        Event.onNewScene();
        shadowOf(Looper.getMainLooper()).idle();
        say("interstitial/video: again at once (cooldown)");
        // Asked again at once, so this call falls inside the cooldown started by the previous
        // show.
        Event.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        // 61 s of virtual time carries the run past the cooldown before the next show.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        say("interstitial/video: after the cooldown");
        Event.showVideo();
        shadowOf(Looper.getMainLooper()).idle();

        say("rewarded video: ready = " + Event.isRewardedVideoReady());
        // Registered after readiness is printed, so the lines it prints come from the
        // showRewardedVideo call below.
        Event.setRewardedVideoListener(new RewardedVideoListener() {
            @Override public void onRewardedVideoDidReady() { say("rewarded: ready"); }
            @Override public void onRewardedVideoWillAppear() { say("rewarded: will appear"); }
            @Override public void onRewardedVideoDidClosed() { say("rewarded: closed"); }
            @Override public void onRewardedVideoRewarded(int count) { say("rewarded: " + count); }
        });
        Event.showRewardedVideo();
        shadowOf(Looper.getMainLooper()).idle();

        say("analytics: button click, loot consume, custom event");
        EventGenerator.generateButtonClickEvent("play");
        EventGenerator.generateLootConsumeEvent("sword", "gold", 5);
        EventGenerator.generateCustomEvent("{\"custom_event_name\":\"shop\",\"a\":\"1\"}");

        say("disable ads (the game's remove-ads purchase)");
        // An empty anonymous subclass compiles only because DisableAdListener leaves nothing to
        // implement.
        Event.disableAd(new DisableAdListener() {
        });
        shadowOf(Looper.getMainLooper()).idle();
        say("ads disabled = " + Event.isAdDisabled() + ", banner " + Event.getBannerWidthPixel() + "x" + Event.getBannerHeightPixel());
        // The cooldown is passed again, so whatever these shows still do comes from the disable,
        // not from the cooldown.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        Event.showInterstitial();
        Event.showRewardedVideo();
        shadowOf(Looper.getMainLooper()).idle();

        // The activity goes through its full teardown before the server stops.
        host.pause().stop().destroy();
        server.stop();
        say("done");
    }

    private static void say(String line) {
        // The prefix sets these lines apart from Robolectric's log output.
        System.out.println("== " + line);
    }
}
