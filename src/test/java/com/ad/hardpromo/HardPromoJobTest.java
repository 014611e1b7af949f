/*
 * Follows one hard-promo showing from start to finish in a host that has no network video. The
 * host picks a random promo on a background thread. showInterstitial then starts PlayerActivity
 * for result. The player plays the bundled raw video with a 5 s countdown and a mute toggle, then
 * shows an image whose click opens the market url and finishes. Handing the player's result back
 * to the host picks the next promo. It also starts a cooldown that blocks showing until 60 s of
 * virtual time pass. Picks are recorded by subscribing to randomPromoObservable.
 */
package com.ad.hardpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ssd.events.Event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HardPromoJobTest {

    @Test
    public void showInterstitialPlaysTheHardPromoAndItsResultRestartsTheCooldown() throws Exception {
        // Registers duration and size metadata for the videos before the player needs to read
        // them.
        PromoHost.describeVideos();
        Activity host = Robolectric.buildActivity(PromoHost.class).setup().get();
        List<HardPromo.Promo> picked = new CopyOnWriteArrayList<>();
        // Null emissions are skipped. Picks arrive on Rx threads, hence the thread-safe list.
        HardPromo.randomPromoObservable.filter(p -> p != null).subscribe(picked::add);
        PromoHost.idleUntil(() -> picked.size() == 1);
        HardPromo.Promo promo = picked.get(0);

        Event.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult shown = shadowOf(host).getNextStartedActivityForResult();
        // The intent the host started is handed to a fresh PlayerActivity, so the player runs with
        // the host's extras.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shown.intent).setup().get();
        MediaPlayer mp = PromoHost.play(player);
        VideoView video = player.findViewById(R.id.video_view);
        TextView counter = player.findViewById(R.id.video_downcounter);
        ImageButton sound = player.findViewById(R.id.sound_button);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        assertEquals("android.resource://com.ad.example/raw/" + promo.video.replace(".mp4", ""),
                shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        // The countdown starts at 5 for the 5000 ms duration.
        assertEquals("5", counter.getText().toString());

        PromoHost.playFor(2000);
        // After 2000 ms it reads 3, that is 5 − 2.
        assertEquals("3", counter.getText().toString());
        // The first click mutes (volume 0, mute drawable) and the second unmutes (volume 1, unmute
        // drawable), so the array order matters.
        for (float volume : new float[] {0f, 1f}) {
            sound.performClick();
            assertEquals(volume, shadowOf(mp).getLeftVolume(), 0f);
            assertEquals(volume == 0f ? R.drawable.mute_button : R.drawable.unmute_button,
                    shadowOf(sound.getDrawable()).getCreatedFromResId());
        }

        // 2000 + 3500 = 5500 ms of playback, past the 5 s video, so completion has shown the
        // interstitial.
        PromoHost.playFor(3500);
        ImageView image = player.findViewById(R.id.imageView);
        assertEquals(View.VISIBLE, player.findViewById(R.id.interstitial).getVisibility());
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        image.performClick();
        assertEquals(promo.market_url, shadowOf(player).getNextStartedActivityForResult().intent.getDataString());
        assertTrue(player.isFinishing());

        // the player's result picks the next promo and restarts the cooldown
        shadowOf(host).receiveResult(shown.intent, Activity.RESULT_CANCELED, null);
        PromoHost.idleUntil(() -> picked.size() == 2);
        Event.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        // Right after the result the cooldown holds, so nothing is started.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        // Once 60 s of virtual time pass, the cooldown no longer blocks the show.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        Event.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(host).getNextStartedActivityForResult());
    }
}
