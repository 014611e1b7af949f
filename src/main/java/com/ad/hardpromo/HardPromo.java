/*
 * Loads a promo list from a bundled JSON asset, keeps only entries whose video file exists, and
 * publishes one randomly chosen Promo through a static subject that other code can observe.
 * onCreate must run first: it builds the cached list observable, picks the first promo and
 * registers this object with Wrapper. show() launches PlayerActivity for a result. When that
 * activity returns, onActivityResult picks a new promo and restarts the can-show timer.
 */
package com.ad.hardpromo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ad.wrapper.HardPromoInterface;
import com.ad.wrapper.Wrapper;
import com.ssd.utils.Logger;

import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public final class HardPromo extends Wrapper implements HardPromoInterface {

  class RxBridge {
    final static int PLAYER_ACTIVITY_REQUEST_CODE = 228;

    /**
     * Subscribes to the cached list, takes a single value from Rx.randomIntObservable bounded by
     * the list size, and uses it as the list index. When no promo resolved, the list observable
     * completes empty, so nothing is published.
     */
    void selectRandomPromo() {
      promoListObservable
          .concatMap(promos -> Rx.randomIntObservable(promos.size()).take(1).map(promos::get))
          .subscribe(HardPromo.promoSubject::onNext, e -> Logger.e(TAG, e));
    }
  }

  private RxBridge rxBridge = new RxBridge();

  private static final String TAG = "SSDLOG-HardPromo";

  public static final String PROMO_VIDEO_JSON = "promo_video.json";

  /**
   * Static and seeded with null, so subscribers see null until the first selection, and every
   * instance shares the same current promo.
   */
  private static BehaviorSubject<Promo> promoSubject = BehaviorSubject.create((Promo) null);

  public static Observable<Promo> randomPromoObservable = promoSubject.asObservable();

  private Observable<List<Promo>> promoListObservable;

  /**
   * cache() makes the asset read and file checks run once, on the first subscription at the end of
   * this method. flatMap on the computation scheduler may reorder promos relative to the JSON.
   */
  @Override public void onCreate(Bundle savedInstanceState) {

    // Parsing json and keeping entries whose video file exists
    promoListObservable = 
      Rx.Assets.getFileContent(activity, PROMO_VIDEO_JSON)
      .concatMap(json -> Observable.fromCallable(() -> new JSONObject(json).optJSONArray("promo")))
      .concatMap(ja ->
          Observable.range(0, ja.length()).map(ja::optJSONObject).concatMap(jo ->
              Rx.MediaPlayer.videoExist(activity, jo.optString("video"))
                .filter(x -> x)
                .doOnNext(x -> Logger.v(TAG, "video: "  +jo.optString("video")))
                .map(x -> jo)))
      .flatMap(jo ->
            Observable.just(new Promo())
              .subscribeOn(Schedulers.computation())
              .doOnNext(promo -> promo.video = jo.optString("video"))
              .doOnNext(promo -> promo.interstitial= jo.optString("interstitial"))
              .doOnNext(promo -> promo.market_url= jo.optString("market_url")))
      .toList()

      // split into non-empty and empty promo lists
      .groupBy(promoList -> promoList.size() != 0)
      .concatMap(group ->
          !group.getKey() ?
              Observable.<List<Promo>>empty()
                  .doOnCompleted(() -> Logger.e(TAG, "Can't resolve promo"))
              : group
      ).cache();

    // Must follow the assignment above, or promoListObservable would still be null.
    rxBridge.selectRandomPromo();
    Wrapper.setHardPromoInterface(this);
  }

  /**
   * With no playable promo the cached observable emits nothing, so no activity starts.
   */
  private void showInternalPromo(Activity activity) {
    promoListObservable.filter(l -> l.size() != 0).subscribe(
      promoList ->
        activity.startActivityForResult(
          new Intent(activity, PlayerActivity.class),
          RxBridge.PLAYER_ACTIVITY_REQUEST_CODE),
      e -> Logger.e(TAG, e)
    );
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The request code filters out results from other activities, so only a finished player
    // triggers reselection.
    if (requestCode == RxBridge.PLAYER_ACTIVITY_REQUEST_CODE) {
      rxBridge.selectRandomPromo();
      Wrapper.startCanShowTimer();
    }
  }

  @Override
  public void show() {
    Logger.i(TAG, "Show hard promo video");
    showInternalPromo(activity);
  }

  public static class Promo {
    String interstitial;
    public String video;
    String market_url;
  }
}
