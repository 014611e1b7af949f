/*
 * Host activity for the ad wrapper. onCreate builds the wrapper from a JSON key string and a fixed
 * list of adapter classes, and every lifecycle callback, the back key, configuration changes and
 * activity results are then passed on to ActivityLifecycle. keys() is read only inside onCreate,
 * so the crosspromo.url property and any subclass override must be in place before the activity is
 * created.
 */
package com.ad.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ad.crosspromo.CacheCrossPromo;
import com.ad.flurry.Flurry;
import com.ad.hardpromo.HardPromo;
import com.ad.umeng.Umeng;
import com.ad.vungle.Vungle;
import com.ad.wrapper.ActivityLifecycle;
import com.ad.wrapper.Wrapper;

/**
 * Example host: does the game activity's part, starting the wrapper with its keys and forwarding
 * every lifecycle callback. The cross-promo server address is a setting (system property
 * crosspromo.url), pointing at this machine by default.
 */
public class HostActivity extends Activity {

    /**
     * Rebuilt on every call. The crosspromo.url system property, when set, replaces the default
     * cross-promo address, and subclasses override this method to change keys.
     */
    protected String keys() {
        return "{"
                + "\"FlurryID\": \"EXAMPLE_FLURRY_KEY\","
                + "\"umengID\": \"example-umeng-key\","
                + "\"VungleApplicationID\": \"example-vungle-app\","
                + "\"crosspromo_parameters\": {\"standart\": true, \"interstitial\": true, \"video\": true},"
                + "\"crosspromo_url\": \"" + System.getProperty("crosspromo.url", "http://127.0.0.1:8642/creatives.json") + "\""
                + "}";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wrapper is set up first so that ActivityLifecycle.onCreate has the listed adapters
        // to reach.
        Wrapper.create(this, keys(), Vungle.class, Flurry.class, Umeng.class, HardPromo.class, CacheCrossPromo.class);
        ActivityLifecycle.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycle.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ActivityLifecycle.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityLifecycle.onResume(this);
    }

    @Override
    protected void onPause() {
        // Leaving callbacks (pause, stop, destroy, back) forward before super, and entering ones
        // after it, so adapters run while the activity is still in that state or already in it.
        ActivityLifecycle.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        ActivityLifecycle.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ActivityLifecycle.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        ActivityLifecycle.onBackPressed(this);
        // Activity's default here finishes the activity, after the adapters have seen the back
        // press.
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ActivityLifecycle.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityLifecycle.onActivityResult(this, requestCode, resultCode, data);
    }
}
