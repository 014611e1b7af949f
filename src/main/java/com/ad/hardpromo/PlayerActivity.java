/*
 * Plays one promo video full screen with a mute toggle, a seconds countdown and a close button,
 * then swaps to an interstitial image when the video ends. VideoView listener callbacks are pushed
 * into subjects, and those subjects, together with the inherited onPaused, onResumed, onDestroyed
 * and onBack streams, drive every later step. The first promo from HardPromo loads orientation,
 * video, bitmap, market link and duration in parallel. A touch on the video or a click on the
 * interstitial opens the market link, and media or load errors finish the activity.
 */
package com.ad.hardpromo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ssd.utils.Logger;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.AsyncSubject;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class PlayerActivity extends RxActivity {
    private static final String TAG = "SSDLOG-PlayerActivity";

    /**
     * Holds the mute state, starting false (sound on); as a BehaviorSubject it hands its latest
     * value to each new subscriber, so getValue never returns null here.
     */
    private BehaviorSubject<Boolean> mute = BehaviorSubject.create(false);

    /**
     * Emits only once completed; it serves as the stop signal that ends pause and resume handling
     * after the video has played.
     */
    private AsyncSubject<MediaPlayer> onVideoPlayed = AsyncSubject.create();

    /**
     * An AsyncSubject delivers its last value even to late subscribers, so onBack.skipUntil still
     * unblocks if it subscribes after completion.
     */
    private AsyncSubject<MediaPlayer> onVideoCompleted = AsyncSubject.create();
    /**
     * Passes each prepared callback only to current subscribers, with no replay.
     */
    private PublishSubject<MediaPlayer> onVideoPrepared = PublishSubject.create();
    private AsyncSubject<MediaPlayer> onVideoError = AsyncSubject.create();

    private VideoView videoView;
    private TextView videoCounter;

    /**
     * Playback position in milliseconds, saved on pause and restored on resume.
     */
    private int seekPosition;
    /**
     * Video length in milliseconds, zero until the duration load emits.
     */
    private int duration;
    private Bitmap interstitialBitmap;
    private MediaPlayer mediaPlayer;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player);

        videoView = findViewById(R.id.video_view);
        videoCounter = findViewById(R.id.video_downcounter);

        Rx.viewClickAsObservable(this, R.id.close_cross_image).takeUntil(onDestroyed).subscribe(x -> finish());

        // Toggles the stored mute flag; the two subscribers below apply it to the player.
        Rx.viewClickAsObservable(this, R.id.sound_button)
                .takeUntil(onDestroyed)
                .subscribe(x -> mute.onNext(!mute.getValue()));

        // Toggles made before the player is prepared are dropped by the null filter, but the flag
        // is kept and reapplied when onVideoPrepared fires.
        mute.filter(x -> mediaPlayer != null).filter(b -> !b)
                .subscribe((x) -> {
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    ((ImageButton) findViewById(R.id.sound_button)).setImageResource(R.drawable.unmute_button);
                });

        mute.filter(x -> mediaPlayer != null).filter(b -> b)
                .subscribe((x) -> {
                    mediaPlayer.setVolume(0.0f, 0.0f);
                    ((ImageButton) findViewById(R.id.sound_button)).setImageResource(R.drawable.mute_button);
                });

        // Only the first promo is used; orientation, video URI, interstitial bitmap, market link
        // and duration are loaded in parallel and their values are discarded, so this chain is run
        // only for its side effects. It stops at destroy, and a failed load closes the activity.
        HardPromo.randomPromoObservable
                .take(1)
                .concatMap(promo -> Rx.MediaPlayer.getRatio(this, promo.video)
                        .doOnNext(r -> Logger.v(TAG, "Ratio: " + Float.toString(r)))
                        .map(r -> r > 1 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(this::setRequestedOrientation)
                        .map(x -> null)
                        .mergeWith(Rx.MediaPlayer.getRawURI(this, promo.video)
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(uri -> videoView.setVideoURI(uri))
                                .doOnNext(uri -> Rx.Debug.logThread())
                                .map(uri -> videoView)
                                .doOnNext(VideoView::start)
                                .doOnNext(x -> Logger.i(TAG, "Play: " + promo.video))
                                .map(x -> null)
                        )
                        .mergeWith(Rx.Assets.getBitmap(this, promo.interstitial)
                                .doOnNext(b -> interstitialBitmap = b)
                                .map(x -> null)
                        )
                        .mergeWith(Observable.just(promo.market_url)
                                .map(Uri::parse)
                                .doOnNext(uri -> {
                                            // First touch on the video or click on the interstitial opens the market link
                                            Observable<Void> clickObservable = Observable.merge(
                                                    Rx.viewTouchAsObservable(this, R.id.video_view).takeUntil(onDestroyed),
                                                    Rx.viewClickAsObservable(this, R.id.imageView)
                                            ).take(1);
                                            // Finishes this activity before starting the market
                                            // intent for the captured URI.
                                            clickObservable.map(x -> new Intent(Intent.ACTION_VIEW, uri))
                                                    .doOnNext(i -> finish())
                                                    .subscribe(this::startActivity);
                                        }
                                )
                                .map(x -> null)

                        )
                        .mergeWith(Rx.MediaPlayer.getDuration(this, promo.video)
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(d -> duration = d)
                                .doOnNext(d -> videoCounter.setText(Long.toString(TimeUnit.MILLISECONDS.toSeconds(d))))
                                .doOnNext(d -> Logger.i(TAG, "Duration: " + d))
                                .map(d -> null)
                        )
                )
                .takeUntil(onDestroyed)
                .doOnError(e -> Logger.e(TAG, e))
                .subscribe(x -> {}, e -> finish());


        // Saves the position on pause so resume can seek back; this stops once the video has
        // played or failed, so later pauses leave the view alone.
        onPaused.takeUntil(Observable.merge(onVideoPlayed, onVideoError)).subscribe(x -> {
            videoView.pause();
            seekPosition = videoView.getCurrentPosition();
        });

        // skip(1) ignores the first resume emission, so only resumes after a pause restore
        // playback. For example, duration 30000 and seekPosition 12000 show "18" and seek to
        // 12000.
        onResumed.skip(1).takeUntil(Observable.merge(onVideoPlayed, onVideoError)).subscribe(x -> {
            videoCounter.setText(Long.toString(TimeUnit.MILLISECONDS.toSeconds(duration - seekPosition)));
            videoView.seekTo(seekPosition);
            videoView.start();
        });

        // Completes the subjects so their remaining subscribers end with the activity.
        onDestroyed.subscribe(x -> {
            videoView = null;
            mute.onCompleted();

            onVideoPlayed.onCompleted();
            onVideoPrepared.onCompleted();
            onVideoCompleted.onCompleted();
            onVideoError.onCompleted();
        });


        // onNext followed by onCompleted is needed because an AsyncSubject emits its value only on
        // completion.
        videoView.setOnCompletionListener(mp -> {
            onVideoCompleted.onNext(mp);
            onVideoCompleted.onCompleted();
        });

        videoView.setOnPreparedListener(onVideoPrepared::onNext);

        // Returning true marks the error as handled, so VideoView does not go on to call the
        // completion listener.
        videoView.setOnErrorListener((mp, what, extra) -> {
            Logger.e(TAG, "MediaPlayer onError what: " + what + ", extra: " + extra);
            onVideoError.onNext(mp);
            onVideoError.onCompleted();
            return true;
        });

        // After the video ends, this marks it as played, picks an orientation from the
        // interstitial bitmap's ratio (wider than tall gives landscape), then shows the
        // interstitial and hides the video.
        onVideoCompleted
                .takeUntil(onDestroyed)
                .doOnNext(onVideoPlayed::onNext)
                .doOnNext(x -> onVideoPlayed.onCompleted())
                .concatMap(x -> Rx.Bitmap.getRatio(interstitialBitmap))
                .map(r -> r > 1 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::setRequestedOrientation)
                .subscribe(x -> {
                    ((ImageView) findViewById(R.id.imageView)).setImageBitmap(interstitialBitmap);
                    findViewById(R.id.interstitial).setVisibility(View.VISIBLE);
                    findViewById(R.id.video_view).setVisibility(View.INVISIBLE);
                });

        // On prepare, this stores the player and re-emits the current mute value so the saved
        // volume is applied. It then polls every 250 ms for the remaining milliseconds until
        // completion or pause. For example, duration 30000 and position 12400 give 17600, shown as
        // "17". A later prepared event would start a new poll through concatMap.
        onVideoPrepared
                .takeUntil(onDestroyed)
                .doOnNext(mp -> mediaPlayer = mp)
                .doOnNext(x -> mute.onNext(mute.getValue()))
                .concatMap(mp -> Observable.interval(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                .takeUntil(onVideoCompleted)
                                .map(x -> mp.getDuration() - mp.getCurrentPosition())
                                .takeUntil(onPaused)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> Logger.e(TAG, e))
                .subscribe(p -> videoCounter.setText(Long.toString(TimeUnit.MILLISECONDS.toSeconds(p))),
                        e -> finish());

        // A media error closes the activity.
        onVideoError
                .takeUntil(onDestroyed)
                .doOnNext(x -> Logger.w(TAG, "MediaPlayer error. Activity destroyed"))
                .subscribe(mp -> finish());

        // Back presses are ignored until the video completes, and after that they close the
        // activity.
        onBack.skipUntil(onVideoCompleted).takeUntil(onDestroyed).observeOn(AndroidSchedulers.mainThread())
            .subscribe(x -> finish());

    }
}
