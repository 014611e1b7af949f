/*
 * Full-screen screen for the cross-promo interstitial that was last started. It shows the cached
 * picture, opens the market page on a tap, closes on the cross and asks Event for the remove-ads
 * purchase. It finishes at once when nothing is cached.
 */
package com.ad.crosspromo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.ssd.events.Event;
import com.ssd.utils.Logger;

/**
 * Full-screen cross-promo interstitial: the cached image, a close cross and a remove-ads button.
 */
public class InterstitialActivity extends Activity {
    private static final String TAG = "SSDLOG-CacheCrossPromoInterstitialActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both window settings come before setContentView, which Android requires for
        // requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final CacheCrossPromo.Item item = CacheCrossPromo.shownInterstitial();
        if (item == null) {
            Logger.w(TAG, "No cached interstitial");
            finish();
            return;
        }

        // A square creative counts as landscape.
        if (item.w >= item.h) {
            // Either landscape direction, following the sensor: a 480 by 320 creative goes here,
            // while a 320 by 480 one goes to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        setContentView(R.layout.interstitial_banner);

        ImageView imageView = findViewById(R.id.imageView);
        // Decoded straight from the cache file path recorded in the item.
        imageView.setImageBitmap(BitmapFactory.decodeFile(item.file));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(TAG, "Interstitial clicked");
                // Opens the item being shown, even if the wrapper has moved its index since.
                CacheCrossPromo.openMarket(InterstitialActivity.this, item);
            }
        });

        findViewById(R.id.close_cross_image).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only finishes the screen; no stat is sent.
                finish();
            }
        });

        Button removeAdsBtn = findViewById(R.id.removeadsbtn);
        removeAdsBtn.setTextColor(Color.WHITE);
        removeAdsBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(TAG, "Remove ads button clicked");
                // The purchase flow is left to Event, and this screen stays open.
                Event.showAutoInApp();
            }
        });

        // The impression is reported once per creation.
        Network.get(item.impStat);
    }
}
