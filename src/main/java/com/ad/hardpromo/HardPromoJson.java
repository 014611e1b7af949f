/*
 * Reads a JSON array bundled in the app's assets on the io scheduler and emits one Promo for each
 * object entry, carrying that entry's video, interstitial and market_url strings.
 */
package com.ad.hardpromo;

import android.app.Activity;

import com.ssd.utils.AssetsUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;

class HardPromoJson {

    static Observable<Promo> getPromo(final Activity activity) {
        return Observable
                .fromCallable(() -> AssetsUtils.getAllFileData(activity, "hard_promo_video.json"))
                .subscribeOn(Schedulers.io())
                .flatMap(json -> Observable.fromCallable(() -> new JSONArray(json)))
                .flatMap(ja -> Observable
                        .range(0, ja.length())
                        .map(ja::optJSONObject))
                .filter(jo -> jo != null)
                .flatMap(jo -> Observable.just(new Promo())
                        .doOnNext(p -> p.video = jo.optString("video"))
                        .doOnNext(p -> p.interstitial = jo.optString("interstitial"))
                        .doOnNext(p -> p.market_url =jo.optString("market_url")));
    }

    static class Promo {
        String video;
        String interstitial;
        String market_url;
    }
}
