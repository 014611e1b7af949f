package com.ad.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;

import crosspromo.CrossPromoServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoRulesTest {

    // The adapter as Wrapper.create builds it, with keys naming the server.
    static class Promo extends CacheCrossPromo {
        /**
         * Sets the fields directly: a fully set-up Robolectric activity, and a keys object holding
         * only URL_KEY, so any other key the adapter looks for is absent.
         */
        Promo(String url) throws JSONException {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            keysJson = new JSONObject().put(URL_KEY, url);
        }
    }

    static String creatives() throws Exception {
        // The path is relative to the working directory, so the test must run from the project
        // directory for stubs/crosspromo to resolve; the bytes are decoded as UTF-8.
        return new String(Files.readAllBytes(Paths.get("stubs/crosspromo", CrossPromoServer.JSON_FILE)), "UTF-8");
    }

    @Test
    public void responseNeedsEveryKeyAndKeepsEachVideosOwnVariants() throws Exception {
        JSONObject json = new JSONObject(creatives());
        for (String section : new String[] {"video", "banners", "interstitial"}) {
            JSONObject entry = json.getJSONArray(section).getJSONObject(0);
            JSONArray variants = entry.optJSONArray("videos");
            // When the entry has a "videos" array, the entry and its first variant are both
            // stripped key by key; otherwise only the entry is. The conditional avoids passing
            // null to List.of.
            for (JSONObject e : variants == null ? List.of(entry) : List.of(entry, variants.getJSONObject(0))) {
                for (int i = 0; i < e.names().length(); i++) {
                    String key = e.names().getString(i);
                    // Each key goes back in right after the check, so every assertRejected call
                    // sees the document with exactly one key missing.
                    Object value = e.remove(key);
                    assertRejected(json, key);
                    e.put(key, value);
                }
            }
            // The whole section array is removed and restored the same way, so the next section
            // starts from a complete document.
            Object array = json.remove(section);
            assertRejected(json, section);
            json.put(section, array);
        }

        // a second video with one variant of its own
        JSONObject second = new JSONObject(json.getJSONArray("video").getJSONObject(0).toString());
        // The stub's first video has two variants. The copy drops index 0 and keeps one, the
        // stub's second (video1_low), which the asserts below expect to find as the copy's only
        // variant.
        second.getJSONArray("videos").remove(0);
        json.getJSONArray("video").put(second);
        Response response = new Response(json);
        assertEquals(2, response.video.get(0).videos.size());
        assertEquals(1, response.video.get(1).videos.size());
        assertEquals("{base}/video1_low.mp4", response.video.get(1).videos.get(0).video_url);
    }

    /**
     * Passes only when construction throws JSONException. Any other exception propagates and fails
     * the test, and a successful parse fails with the missing key's name.
     */
    private static void assertRejected(JSONObject json, String missing) {
        try {
            new Response(json);
            fail("parsed without " + missing);
        } catch (JSONException expected) {
        }
    }

    @Test
    public void changeMovesBannersAndInterstitialsRoundAndVideosOnToNone() throws Exception {
        CrossPromoServer server = CrossPromoServer.start(0);
        CacheCrossPromo promo = new Promo(server.url());
        promo.onCreate(null);
        // Polls up to 100 × 50 ms, about 5 s of real time, for the background load. On timeout it
        // goes on, and the assertions below fail instead.
        for (int i = 0; i < 100 && CacheCrossPromo.currentVideo() == null; i++) Thread.sleep(50);
        // With n = 2, one change must give a different banner and a second change must bring back
        // the first.
        assertCycle(promo::changeBanner, CacheCrossPromo::currentBanner, 2);
        assertCycle(promo::changeInterstitial, CacheCrossPromo::currentInterstitial, 2);
        // Videos do not wrap around: after one change no cached video is left.
        promo.changeVideo();
        assertFalse(promo.hasCachedVideo());
        server.stop();
    }

    // Each change moves to another item, and after n changes the first is current again.
    private static void assertCycle(Runnable change, Supplier<CacheCrossPromo.Item> current, int n) {
        // assertSame compares identity, so the supplier must return the same Item objects on each
        // pass of the cycle.
        CacheCrossPromo.Item first = current.get();
        // Each of the first n − 1 changes is compared only with the first item, not with each
        // other; the nth change must return exactly the first.
        for (int i = 1; i < n; i++) {
            change.run();
            assertNotSame(first, current.get());
        }
        change.run();
        assertSame(first, current.get());
    }
}
