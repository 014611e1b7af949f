package com.ad.hardpromo;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import com.ad.example.HostActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

// The example host without network video (no Vungle key) or cross-promo creative: showing an
// interstitial falls back to the hard promo. Plus the device's media part.
public class PromoHost extends HostActivity {

    @Override
    protected String keys() {
        // No Vungle key, and every crosspromo_parameters flag is false, so only the hard promo can
        // fill an interstitial.
        return "{\"FlurryID\": \"EXAMPLE_FLURRY_KEY\", \"umengID\": \"example-umeng-key\","
                + "\"crosspromo_parameters\": {\"standart\": false, \"interstitial\": false, \"video\": false}}";
    }

    // What the device reads from the shipped videos: 5 s, 320x180.
    static void describeVideos() {
        for (String video : new String[] {"promo1", "promo2"}) {
            DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse("android.resource://com.ad.example/raw/" + video));
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "180");
            // 5000 ms duration for the shadow player; 0 is its preparation delay.
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
    }

    // Rx's io/computation threads are real: idle the main looper until the condition holds.
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 × 10 ms of real time. If the condition still fails, the final assert fails the
        // test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        org.junit.Assert.assertTrue(condition.getAsBoolean());
    }

    // Once the player knows the duration, the VideoView's media player gets ready and starts.
    static MediaPlayer play(PlayerActivity player) throws Exception {
        idleUntil(() -> player.<TextView>findViewById(R.id.video_downcounter).length() > 0);
        VideoView video = player.findViewById(R.id.video_view);
        // The shadowed VideoView creates no player of its own. A MediaPlayer prepared on the same
        // URI is handed to the view's listeners, so the activity's prepared and completion code
        // runs.
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(player, Uri.parse(shadowOf(video).getVideoURIString()));
        mp.prepare();
        mp.setOnCompletionListener(shadowOf(video).getOnCompletionListener());
        shadowOf(video).getOnPreparedListener().onPrepared(mp);
        mp.start();
        return mp;
    }

    // Playback time passes, and some real time for the background threads.
    static void playFor(long millis) throws InterruptedException {
        // Moves in 250 ms steps and rounds up: 3500 is 14 steps, and 100 would still be one full
        // step.
        for (long t = 0; t < millis; t += 250) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
