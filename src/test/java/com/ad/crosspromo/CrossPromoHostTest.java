/*
 * Runs the example host against a local creatives server and follows cross promo from end to end:
 * the banner, then the video screen with its countdown, sound toggle and end picture, then the
 * cooldown after the video closes, and finally the interstitial. Each click is checked by the
 * market page it opens and by the stat paths the server receives.
 */
package com.ad.crosspromo;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ad.example.HostActivity;
import com.ssd.events.Event;

import crosspromo.CrossPromoServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoHostTest {

    /** Vungle's video is always ready: without it the wrapper falls back to cross promo. */
    public static class NoVungleHost extends HostActivity {
        /**
         * Renames one key so that its adapter gets no ID.
         */
        @Override protected String keys() { return super.keys().replace("VungleApplicationID", "unused"); }
    }

    @Test
    public void hostCachesCreativesAndShowsBannerVideoAndInterstitial() throws Exception {
        CrossPromoServer server = CrossPromoServer.start(0);
        // Set before the activity is built, because keys() reads it in onCreate.
        System.setProperty("crosspromo.url", server.url());
        HostActivity host = Robolectric.buildActivity(NoVungleHost.class).setup().get();
        // Videos are swapped in last, so a non-null current video means banners and interstitials
        // are loaded too.
        for (int i = 0; i < 100 && CacheCrossPromo.currentVideo() == null; i++) Thread.sleep(50);
        idleMainLooper(20, SECONDS);

        ViewGroup content = host.findViewById(android.R.id.content);
        // The banner is the first child of the last view added to the content frame.
        ImageView banner = (ImageView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        // 320 is the cached banner width, which GetBanner sets as the layout width.
        assertEquals(320, banner.getLayoutParams().width);
        assertEquals(50, Event.getBannerHeightPixel());
        assertEquals(320, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
        clickOpensMarket(host, banner, server, "banner");

        Event.showInterstitial();
        idleMainLooper();
        // The screen is built from the exact intent the host started, as returned by started().
        ActivityController<VideoActivity> vc = Robolectric.buildActivity(VideoActivity.class, started(host, VideoActivity.class)).setup();
        VideoActivity video = vc.get();
        VideoView videoView = video.findViewById(R.id.video_view);
        ShadowVideoView sv = shadowOf(videoView);
        // The played file is the downloaded copy under the app's files directory, byte for byte
        // the stub video.
        assertTrue(sv.getVideoPath().startsWith(host.getFilesDir().getPath()));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/crosspromo/video1.mp4")), Files.readAllBytes(Paths.get(sv.getVideoPath())));
        await(server, "/stat/video1_imp");

        MediaPlayer player = new MediaPlayer();
        sv.setDuration(9000);
        sv.getOnPreparedListener().onPrepared(player);
        videoView.seekTo(4000);
        idleMainLooper(1, SECONDS);
        // A duration of 9 s and a position of 4 s leave 5 s, which the countdown shows.
        assertEquals("5", ((TextView) video.findViewById(R.id.video_downcounter)).getText().toString());

        ImageButton sound = video.findViewById(R.id.sound_button);
        sound.performClick();
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(R.drawable.mute_button, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertEquals(R.drawable.unmute_button, shadowOf(sound.getDrawable()).getCreatedFromResId());

        video.findViewById(R.id.removeadsbtn).performClick();
        assertEquals(1, inAppRequests());
        video.onBackPressed();
        // Pressing back while the video plays does not close the screen.
        assertFalse(video.isFinishing());

        sv.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, video.findViewById(R.id.interstitial).getVisibility());
        ImageView end = video.findViewById(R.id.imageView);
        assertEquals(480, ((BitmapDrawable) end.getDrawable()).getBitmap().getWidth());
        end.performClick();
        assertEquals("market://details?id=com.example.game3", shadowOf(video).getNextStartedActivity().getDataString());
        await(server, "/stat/video1_click");
        // Once the end picture is showing, back does finish the screen.
        video.onBackPressed();
        assertTrue(video.isFinishing());

        // closing the video restarts the 60 s cooldown: 70 s after the show nothing shows yet
        idleMainLooper(30, SECONDS);
        vc.pause().stop().destroy();
        idleMainLooper(40, SECONDS);
        // At this point it is 40 s after the close, still inside the 60 s cooldown; 30 s more
        // makes 70.
        Event.showInterstitial();
        idleMainLooper();
        assertNull(shadowOf(host).getNextStartedActivity());
        idleMainLooper(30, SECONDS);
        // the only video has played: the next allowed show is the interstitial
        Event.showInterstitial();
        idleMainLooper();
        InterstitialActivity inter = Robolectric.buildActivity(InterstitialActivity.class, started(host, InterstitialActivity.class)).setup().get();
        clickOpensMarket(inter, inter.findViewById(R.id.imageView), server, "inter");
        inter.findViewById(R.id.removeadsbtn).performClick();
        // The count is cumulative: one request from the video screen and one from here.
        assertEquals(2, inAppRequests());
        inter.findViewById(R.id.close_cross_image).performClick();
        assertTrue(inter.isFinishing());
        server.stop();
    }

    private static Intent started(Activity from, Class<?> screen) {
        // Takes the next started intent from the activity's shadow and fails unless it targets the
        // given screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // Creative N opens market page com.example.gameN and sends its click stat; its impression was sent.
    private static void clickOpensMarket(Activity from, View creative, CrossPromoServer server, String name) throws Exception {
        creative.performClick();
        String url = shadowOf(from).getNextStartedActivity().getDataString();
        // The stat name comes from the last character of the market URL: a URL ending in 1 with
        // the name banner gives /stat/banner1, then _click and _imp are appended.
        String stat = "/stat/" + name + url.charAt(url.length() - 1);
        await(server, stat + "_click");
        await(server, stat + "_imp");
    }

    private static void await(CrossPromoServer server, String path) throws InterruptedException {
        // Polls for up to about five seconds, because stats arrive from Network's background
        // threads.
        for (int i = 0; i < 100 && server.hits(path) == 0; i++) Thread.sleep(50);
        assertTrue(path, server.hits(path) > 0);
    }

    private static long inAppRequests() {
        // Purchase requests are counted from Event's log lines across the whole test.
        return ShadowLog.getLogsForTag("SSDLOG-Event").stream().filter(l -> l.msg.contains("purchase requested")).count();
    }
}
