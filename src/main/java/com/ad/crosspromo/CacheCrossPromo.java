/*
 * Downloads cross-promo creatives in the background and hands them to the wrapper one at a time.
 * onCreate registers the instance and starts a loader thread. The loader fetches the creatives
 * list, saves each creative under the app's files directory and swaps in static lists that hold
 * only the items whose downloads succeeded. The wrapper then asks whether something is cached,
 * shows it through GetBanner or by starting InterstitialActivity or VideoActivity, and calls the
 * change methods to advance; banners and interstitials cycle, while videos run out. Screens read
 * the item last started, and Network sends the impression and click statistics.
 */
package com.ad.crosspromo;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ad.wrapper.CacheCrossPromoInterface;
import com.ad.wrapper.Wrapper;
import com.ssd.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cross-promo adapter. onCreate fetches the creatives list from the server given by the key
 * "crosspromo_url", downloads the banner and interstitial images and one variant of each video
 * (plus the image shown after it) into files/crosspromo, and serves what was fully downloaded.
 * The cache is static: the wrapper keeps one instance and VideoActivity reads it through Api.
 */
public class CacheCrossPromo extends Wrapper implements CacheCrossPromoInterface {

    private static final String TAG = "SSDLOG-CacheCrossPromo";
    static final String URL_KEY = "crosspromo_url";
    private static final String CACHE_DIR = "crosspromo";
    /**
     * Ten seconds to connect and thirty between reads, applied by open to every connection, for
     * the list and for each file alike.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /**
     * One cached creative. For videos, file is the video and image the picture shown after it;
     * w and h are the chosen variant's size.
     */
    static final class Item {
        final String file;
        final String image;
        final int w;
        final int h;
        /**
         * Opened on click by openMarket; the two stat URLs are sent through Network.get, which
         * skips null or empty ones.
         */
        final String marketUrl;
        final String clickStat;
        final String impStat;

        Item(String file, String image, int w, int h, String marketUrl, String clickStat, String impStat) {
            this.file = file;
            this.image = image;
            this.w = w;
            this.h = h;
            this.marketUrl = marketUrl;
            this.clickStat = clickStat;
            this.impStat = impStat;
        }
    }

    // Lists are built by the loader and then swapped in whole, so readers never see a half-filled list.
    private static volatile List<Item> banners = Collections.emptyList();
    private static volatile List<Item> interstitials = Collections.emptyList();
    private static volatile List<Item> videos = Collections.emptyList();

    private static volatile int bannerIndex;
    private static volatile int interstitialIndex;
    private static volatile int videoIndex;

    // The item whose screen was last started. AdInstance moves to the next item right after
    // starting a screen, before its onCreate runs, so the screens read these instead.
    private static volatile Item shownInterstitial;
    /**
     * Only ShowVideoBanner sets this and nothing clears it, so once a video has been started, Api
     * keeps returning that one.
     */
    private static volatile Item shownVideo;

    public CacheCrossPromo() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before the URL check, so the instance is registered even when nothing will be
        // loaded; hasCachedBanner and the like then report false.
        setCacheCrossPromoInterface(this);

        // keysJson may be null, and an absent or empty value also ends in the check below.
        final String url = keysJson != null ? keysJson.optString(URL_KEY) : "";
        if (url == null || url.length() == 0) {
            Logger.w(TAG, "No " + URL_KEY + " in keys, cross promo not loaded");
            return;
        }
        final File dir = new File(activity.getFilesDir(), CACHE_DIR);
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                load(url, dir);
            }
        }, "CacheCrossPromo-loader");
        // A daemon thread, so a slow download does not keep the JVM alive on exit.
        loader.setDaemon(true);
        loader.start();
    }

    // LOADING (background thread)

    private static void load(String url, File dir) {
        try {
            Logger.d(TAG, "Loading creatives from " + url);
            // The whole list is read into memory and decoded as UTF-8. An HTTP error or a parse
            // failure throws out to the catch below before any file is written.
            Response response = new Response(new String(fetch(url), "UTF-8"));

            // mkdirs runs only when the directory is missing, so a false result means it could not
            // be made.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Can't create " + dir);
            }

            List<Item> newBanners = new ArrayList<Item>();
            for (int i = 0; i < response.banners.size(); i++) {
                Response.Banner b = response.banners.get(i);
                // Files are named by their position in the server list, not in the cache list: if
                // banner 0 fails and banner 1 succeeds, the first cached item is banner_1.png. A
                // later load writes over the same names.
                File f = new File(dir, "banner_" + i + ".png");
                if (download(b.img, f)) {
                    newBanners.add(new Item(f.getAbsolutePath(), f.getAbsolutePath(), b.w, b.h,
                            b.market_url, b.click_stat, b.imp_stat));
                }
            }

            List<Item> newInterstitials = new ArrayList<Item>();
            for (int i = 0; i < response.interstitial.size(); i++) {
                Response.Interstitial in = response.interstitial.get(i);
                File f = new File(dir, "interstitial_" + i + ".png");
                if (download(in.img, f)) {
                    newInterstitials.add(new Item(f.getAbsolutePath(), f.getAbsolutePath(), in.w, in.h,
                            in.market_url, in.click_stat, in.imp_stat));
                }
            }

            List<Item> newVideos = new ArrayList<Item>();
            for (int i = 0; i < response.video.size(); i++) {
                Response.Video v = response.video.get(i);
                Response.VideoVariant variant = pickVariant(v.videos);
                if (variant == null) {
                    Logger.w(TAG, "Video " + i + " has no variants");
                    continue;
                }
                // The video is fetched first, and && skips the picture when the video fails. If
                // only the picture fails, the video file stays on disk but no item is added.
                File vf = new File(dir, "video_" + i + ".mp4");
                File img = new File(dir, "video_" + i + "_img.png");
                // Both files are needed: the video and the picture shown after it.
                if (download(variant.video_url, vf) && download(v.img, img)) {
                    newVideos.add(new Item(vf.getAbsolutePath(), img.getAbsolutePath(), variant.w, variant.h,
                            v.market_url, v.click_stat, v.imp_stat));
                }
            }

            // Each list is swapped separately, videos last. The indexes are kept, and current()
            // takes them modulo the new size: bannerIndex 3 over two new banners reads banner 3 %
            // 2 = 1.
            banners = Collections.unmodifiableList(newBanners);
            interstitials = Collections.unmodifiableList(newInterstitials);
            videos = Collections.unmodifiableList(newVideos);
            Logger.i(TAG, "Cached banners: " + newBanners.size() + ", interstitials: "
                    + newInterstitials.size() + ", videos: " + newVideos.size());
        } catch (Exception e) {
            // Server down, bad JSON or a missing key: nothing new is cached.
            Logger.e(TAG, "Can't load cross promo: " + e);
            Logger.e(TAG, e);
        }
    }

    // First mp4 variant, else the first one.
    private static Response.VideoVariant pickVariant(List<Response.VideoVariant> variants) {
        // A null or empty variant list returns null, and the loader skips that video. The type
        // match ignores case, so "MP4" counts; with only webm and mov entries, the first one,
        // webm, is used.
        if (variants == null || variants.isEmpty()) {
            return null;
        }
        for (Response.VideoVariant v : variants) {
            if ("mp4".equalsIgnoreCase(v.video_type)) {
                return v;
            }
        }
        return variants.get(0);
    }

    /**
     * getResponseCode sends the request. Any code outside 200 to 299, such as 404, disconnects and
     * throws, so fetch aborts the whole load while download drops only that file.
     */
    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setRequestMethod("GET");
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }

    private static byte[] fetch(String url) throws IOException {
        // Opened outside the try: if open throws, there is no stream to close and open has already
        // disconnected.
        HttpURLConnection connection = open(url);
        InputStream in = null;
        try {
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } finally {
            closeQuietly(in);
            connection.disconnect();
        }
    }

    /**
     * Reports failure as false instead of throwing, so one bad creative costs only its own item.
     * The output file is created only after the connection succeeds.
     */
    private static boolean download(String url, File dest) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = open(url);
            in = connection.getInputStream();
            out = new FileOutputStream(dest);
            copy(in, out);
            Logger.d(TAG, "Downloaded " + url + " -> " + dest);
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "Can't download " + url + ": " + e);
            return false;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads 8 KB at a time until the end of the stream; the callers own and close both
        // streams.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    // CURRENT ITEMS

    private static Item current(List<Item> list, int index) {
        // An empty list gives null. Otherwise the index is taken modulo the size, so an index left
        // over from a larger list still lands in range: index 5 over 3 items gives item 2.
        if (list.isEmpty()) {
            return null;
        }
        return list.get(Math.abs(index) % list.size());
    }

    private static int next(List<Item> list, int index) {
        // Advances with wraparound: index 2 over 3 items gives 0. An empty list resets the index
        // to 0.
        return list.isEmpty() ? 0 : (Math.abs(index) + 1) % list.size();
    }

    static Item currentBanner() {
        return current(banners, bannerIndex);
    }

    static Item currentInterstitial() {
        return current(interstitials, interstitialIndex);
    }

    // Each cached video plays once: after the last one there is none, and the wrapper moves on to
    // the cross-promo interstitial.
    static Item currentVideo() {
        // No wraparound here: with two videos, indexes 0 and 1 give items and index 2 gives null,
        // which also makes hasCachedVideo false.
        return videoIndex < videos.size() ? videos.get(videoIndex) : null;
    }

    // The interstitial InterstitialActivity shows: the one last started, else the current one.
    static Item shownInterstitial() {
        Item item = shownInterstitial;
        return item != null ? item : currentInterstitial();
    }

    static Item shownVideo() {
        Item item = shownVideo;
        return item != null ? item : currentVideo();
    }

    // Opens the creative's market page and reports the click.
    static void openMarket(Context context, Item item) {
        if (item == null) {
            return;
        }
        // The market URL goes to whatever activity handles ACTION_VIEW for it, and the click stat
        // is sent after the start call returns.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.marketUrl)));
        Network.get(item.clickStat);
    }

    // Restarts the wrapper's interstitial cooldown when a cross-promo screen closes.
    static void startCanShowVideoInterstitialTimer() {
        startCanShowTimer();
    }

    // VIDEO

    @Override
    public void ShowVideoBanner() {
        Item item = currentVideo();
        if (item == null) {
            Logger.w(TAG, "No cached video");
            return;
        }
        // Recorded before the screen starts, because VideoActivity reads it through Api. This call
        // does not advance videoIndex; advancing is left to changeVideo.
        shownVideo = item;
        Logger.i(TAG, "Show cross promo video " + item.file);
        activity.startActivity(new Intent(activity, VideoActivity.class));
    }

    @Override
    public boolean hasCachedVideo() {
        // Tied to the index, unlike hasCachedInterstitial and hasCachedBanner, which only check
        // for a non-empty list because those lists cycle.
        return currentVideo() != null;
    }

    @Override
    public void changeVideo() {
        videoIndex++;
    }

    @Override
    public int GetVideoWidth() {
        Item item = currentVideo();
        return item != null ? item.w : 0;
    }

    @Override
    public int GetVideoHeight() {
        Item item = currentVideo();
        return item != null ? item.h : 0;
    }

    // INTERSTITIAL

    @Override
    public void ShowInterstitial() {
        Item item = currentInterstitial();
        if (item == null) {
            Logger.w(TAG, "No cached interstitial");
            return;
        }
        shownInterstitial = item;
        Logger.i(TAG, "Show cross promo interstitial " + item.file);
        activity.startActivity(new Intent(activity, InterstitialActivity.class));
    }

    @Override
    public boolean hasCachedInterstitial() {
        return !interstitials.isEmpty();
    }

    @Override
    public void changeInterstitial() {
        interstitialIndex = next(interstitials, interstitialIndex);
    }

    // BANNER

    /** Called on the UI thread; counts as shown, so the impression is sent here. */
    @Override
    public View GetBanner() {
        final Item item = currentBanner();
        if (item == null) {
            return null;
        }
        // A new view is built on each call, and each call sends an impression, so every call
        // counts as one shown banner.
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(BitmapFactory.decodeFile(item.file));
        // The cached width and height are used as layout pixels, and FIT_XY stretches the bitmap
        // to fill them, for example a 320 by 50 box.
        view.setLayoutParams(new RelativeLayout.LayoutParams(item.w, item.h));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(TAG, "Banner clicked");
                // The item is captured when the view is built, so a click opens this banner's page
                // even after changeBanner has moved on.
                openMarket(activity, item);
            }
        });
        Network.get(item.impStat);
        return view;
    }

    @Override
    public boolean hasCachedBanner() {
        return !banners.isEmpty();
    }

    @Override
    public void changeBanner() {
        bannerIndex = next(banners, bannerIndex);
    }

    @Override
    public int GetBannerWidth() {
        Item item = currentBanner();
        return item != null ? item.w : 0;
    }

    @Override
    public int GetBannerHeight() {
        Item item = currentBanner();
        return item != null ? item.h : 0;
    }

    /**
     * What VideoActivity reads about the video being shown. Strings are "" and sizes 0 when
     * nothing is cached.
     */
    public static class Api {

        private Api() {
        }

        public static String getVideo(Context context) {
            Item item = shownVideo();
            return item != null ? item.file : "";
        }

        /**
         * The picture downloaded next to the video, for the screen shown after the video ends.
         */
        public static String getVideoInterstitial(Context context) {
            Item item = shownVideo();
            return item != null ? item.image : "";
        }

        public static int getVideoWidth(Context context) {
            Item item = shownVideo();
            return item != null ? item.w : 0;
        }

        public static int getVideoHeight(Context context) {
            Item item = shownVideo();
            return item != null ? item.h : 0;
        }

        public static String getVideoMarketUrl(Context context) {
            Item item = shownVideo();
            return item != null ? item.marketUrl : "";
        }

        public static String getVideoClickStatUrl(Context context) {
            Item item = shownVideo();
            return item != null ? item.clickStat : "";
        }

        public static String getVideoImpStatUrl(Context context) {
            Item item = shownVideo();
            return item != null ? item.impStat : "";
        }
    }
}
