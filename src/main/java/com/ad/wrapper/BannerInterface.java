/*
 * The calls Banner makes on a banner network: get view, load, disable.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.view.View;

import com.ssd.events.SdkListener;

public interface BannerInterface {
    void loadBanner(Activity activity, SdkListener sdkLister);
    View getBanner();
    void disableAd();
}
