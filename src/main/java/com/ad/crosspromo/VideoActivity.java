/*
 * Plays a cached promo video full screen, then swaps it for a static interstitial image that links
 * to a store page. onCreate wires the views and listeners, sends the impression stat and starts
 * playback. A self-reposting runnable refreshes a seconds countdown every 500 ms until onDestroy
 * removes it. onPause and onResume keep the playback position in seekPosition. isPromoVideoPlayed,
 * set on completion, stops that bookkeeping and unlocks the back button. The mute flag is held
 * until the player exists, and onPrepared applies it then.
 */
package com.ad.crosspromo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ssd.events.Event;
import com.ssd.utils.Logger;

import java.util.concurrent.TimeUnit;

public class VideoActivity extends Activity {
    private static final String TAG = "SSDLOG-CacheCrossPromoVideoActivity";

    private Handler handler = new Handler();
    private TextView videoDownCounter;
    private VideoView videoView;
    private int duration;
    private MediaPlayer mediaPlayer;
    private boolean mute;
    private boolean isPromoVideoPlayed;
    /**
     * Position in ms, saved on pause and restored on resume. It is also subtracted from the
     * duration for the countdown shown when the video is prepared.
     */
    private int seekPosition;

    private final Runnable updateVideoTime = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            // Seconds left are truncated: duration 30000 and position 12400 give 17600 ms, shown
            // as 17.
            videoDownCounter.setText(Long.toString(TimeUnit.MILLISECONDS.toSeconds(duration - videoView.getCurrentPosition())));
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // After the video has finished nothing is resumed, so the interstitial stays on screen. On
        // the first resume after onCreate this seeks to 0.
        if (!isPromoVideoPlayed) {
            videoView.seekTo(seekPosition);
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        CacheCrossPromo.startCanShowVideoInterstitialTimer();
        // Callbacks are removed before the handler and view are nulled, so a pending tick cannot
        // run against a null videoView.
        handler.removeCallbacks(updateVideoTime);
        videoView = null;
        handler = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same guard as onResume: the position is only kept while the video is still the visible
        // content.
        if (!isPromoVideoPlayed) {
            videoView.pause();
            seekPosition = videoView.getCurrentPosition();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.video_banner);
        videoDownCounter = findViewById(R.id.video_downcounter);
        videoView = findViewById(R.id.video_view);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });

        final int videoWidth = CacheCrossPromo.Api.getVideoWidth(this);
        final int videoHeight = CacheCrossPromo.Api.getVideoHeight(this);

        // Square sizes count as landscape, so 720 by 720 locks to sensor landscape.
        if (videoWidth >= videoHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        final ImageView imageView = findViewById(R.id.imageView);
        final ImageButton soundButton = findViewById(R.id.sound_button);

        // On completion the video view is hidden and the interstitial container is shown. The flag
        // is then set, which unlocks back and disables the pause/resume handling.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                findViewById(R.id.interstitial).setVisibility(View.VISIBLE);
                findViewById(R.id.video_view).setVisibility(View.INVISIBLE);
                isPromoVideoPlayed = true;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoDownCounter.setText(Long.toString(TimeUnit.MILLISECONDS.toSeconds(videoView.getDuration() - seekPosition)));
                // Duration is only known here. Until then it is 0, and the ticking countdown reads
                // from that.
                duration = videoView.getDuration();
                mediaPlayer = mp;
                if (mute) {
                    mediaPlayer.setVolume(0, 0);
                }

            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.e(TAG, "MediaPlayer onError what: " + what + ", extra: " + extra);
                // Returning true marks the error as handled, so MediaPlayer does not call the
                // completion listener and isPromoVideoPlayed stays false.
                return true;
            }
        });

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(TAG, "Interstitial clicked");
                // Opens the video entry's store link, then reports the click to its stat URL.
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CacheCrossPromo.Api.getVideoMarketUrl(VideoActivity.this)));
                startActivity(browserIntent);
                Network.get(CacheCrossPromo.Api.getVideoClickStatUrl(VideoActivity.this));
            }
        });

        Button removeAdsBtn = findViewById(R.id.removeadsbtn);
        removeAdsBtn.setTextColor(Color.WHITE);

        removeAdsBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(TAG, "Remove ads button clicked");
                Event.showAutoInApp();
            }
        });

        findViewById(R.id.close_cross_image).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        soundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // the player is only known once the video is prepared; onPrepared applies the mute state
                if (mute) {
                    mute = false;
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(1, 1);
                    }
                    soundButton.setImageResource(R.drawable.unmute_button);
                } else {
                    mute = true;
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(0, 0);
                    }
                    soundButton.setImageResource(R.drawable.mute_button);
                }
            }
        });

        imageView.setImageBitmap(BitmapFactory.decodeFile(CacheCrossPromo.Api.getVideoInterstitial(this)));
        // duration is still 0 here, so with seekPosition 0 this first shows 0 until onPrepared
        // writes the real value.
        videoDownCounter.setText(Long.toString(TimeUnit.MILLISECONDS.toSeconds(duration - seekPosition)));
        handler.postDelayed(updateVideoTime, 500);
        videoView.start();

        // The impression stat is requested on every onCreate, before the video path is set.
        Network.get(CacheCrossPromo.Api.getVideoImpStatUrl(this));
        videoView.setVideoPath(CacheCrossPromo.Api.getVideo(this));
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the video plays; it only closes the activity after completion.
        if (isPromoVideoPlayed) {
            finish();
        }
    }
}
