package com.ad.hardpromo;

import android.app.Activity;

import rx.subjects.PublishSubject;

/**
 * Activity whose lifecycle callbacks are published as Rx subjects. Back does not finish the
 * activity by itself: subclasses decide through onBack.
 */
public class RxActivity extends Activity {

    protected final PublishSubject<Void> onPaused = PublishSubject.create();
    protected final PublishSubject<Void> onResumed = PublishSubject.create();
    protected final PublishSubject<Void> onDestroyed = PublishSubject.create();
    protected final PublishSubject<Void> onBack = PublishSubject.create();

    @Override
    protected void onPause() {
        super.onPause();
        // A PublishSubject drops events sent before anyone subscribes.
        onPaused.onNext(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumed.onNext(null);
    }

    @Override
    protected void onDestroy() {
        // Sent before super, while the activity is still alive for subscribers.
        onDestroyed.onNext(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called. With no subscriber, back does nothing.
        onBack.onNext(null);
    }
}
