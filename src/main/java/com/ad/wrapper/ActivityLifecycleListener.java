package com.ad.wrapper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Callbacks that ActivityLifecycle dispatches for the host activity. Every one is empty by
 * default, so an adapter overrides only those it needs.
 */
public abstract class ActivityLifecycleListener {

    /**
     * savedInstanceState is whatever the host received, which is null on a fresh start.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * The codes and data arrive unchanged from the host's onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
