/*
 * Holds the doubles shared by the wrapper tests. PlainHost is the example host with two config key
 * names blanked. Network acts as a network adapter: it records every call by name and keeps the
 * activity, SdkListener and view, so a test can answer as the network would. Recorder logs every
 * game callback by name, in order, for comparison with expected lists.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.view.View;

import com.ad.example.HostActivity;
import com.ssd.events.BannerListener;
import com.ssd.events.InterstitialListener;
import com.ssd.events.RewardedVideoListener;
import com.ssd.events.SdkListener;
import com.ssd.events.VideoListener;

import java.util.ArrayList;
import java.util.List;

/** What the tests hand the wrapper in place of the game and of other network adapters. */
final class Doubles {

    /** The example host without the Vungle key and without a cross-promo server. */
    public static class PlainHost extends HostActivity {
        @Override
        protected String keys() {
            // String.replace swaps every occurrence of each name for none, so the config no longer
            // carries those keys. If a name is absent from super.keys(), its replace changes
            // nothing.
            return super.keys().replace("VungleApplicationID", "none").replace("crosspromo_url", "none");
        }
    }

    /** A network adapter as another library hands one in: records the calls, the test answers. */
    static class Network implements BannerInterface, InterstitialInterface, VideoInterface {
        /**
         * Tests read this list directly and compare it with expected call names in order, so the
         * order of adds matters.
         */
        final List<String> calls = new ArrayList<>();
        Activity activity;
        SdkListener listener;
        View view;

        /**
         * Only the latest activity and listener are kept, so a test always answers the most recent
         * load request.
         */
        private void load(String call, Activity activity, SdkListener listener) {
            calls.add(call);
            this.activity = activity;
            this.listener = listener;
        }

        @Override public void loadBanner(Activity a, SdkListener l) { load("loadBanner", a, l); }
        /**
         * Returns whatever the test stored in view, which is null until the test sets it.
         */
        @Override public View getBanner() { return view; }
        @Override public void loadInterstitial(Activity a, SdkListener l) { load("loadInterstitial", a, l); }
        @Override public void showInterstitial() { calls.add("showInterstitial"); }
        @Override public void loadVideo(Activity a, SdkListener l) { load("loadVideo", a, l); }
        @Override public void showVideo() { calls.add("showVideo"); }
        @Override public void disableAd() { calls.add("disableAd"); }
    }

    /** The game's listeners: each callback is recorded by name. */
    static class Recorder implements BannerListener, InterstitialListener, VideoListener, RewardedVideoListener {
        /**
         * An ordered log in which the rewarded callback includes its count, for example rewarded
         * 3.
         */
        final List<String> events = new ArrayList<>();

        @Override public void onBannerShown() { events.add("bannerShown"); }
        @Override public void onBannerClicked() { events.add("bannerClicked"); }
        @Override public void onInterstitialLoaded() { events.add("interstitialLoaded"); }
        @Override public void onInterstitialShown() { events.add("interstitialShown"); }
        @Override public void onInterstitialClosed() { events.add("interstitialClosed"); }
        @Override public void onVideoLoaded() { events.add("videoLoaded"); }
        @Override public void onVideoShown() { events.add("videoShown"); }
        @Override public void onVideoClosed() { events.add("videoClosed"); }
        @Override public void onRewardedVideoDidReady() { events.add("rewardedReady"); }
        @Override public void onRewardedVideoWillAppear() { events.add("rewardedWillAppear"); }
        @Override public void onRewardedVideoDidClosed() { events.add("rewardedClosed"); }
        @Override public void onRewardedVideoRewarded(int count) { events.add("rewarded " + count); }
    }
}
