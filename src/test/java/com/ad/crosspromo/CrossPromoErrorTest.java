/*
 * Checks that a failed load leaves every cache list empty, first with no server listening and then
 * with a creatives list that lacks one interstitial image.
 */
package com.ad.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import crosspromo.CrossPromoServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Its own class: the cache is static and must not have been filled by an earlier load. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoErrorTest {

    @Test
    public void serverDownOrJsonMissingAKeyCachesNothing() throws Exception {
        // Started and stopped at once, so its URL has nothing behind it.
        CrossPromoServer down = CrossPromoServer.start(0);
        down.stop();
        loadFails(down.url(), 1);

        // the second interstitial lacks its image
        File dir = Files.createTempDirectory("crosspromo").toFile();
        Files.write(new File(dir, CrossPromoServer.JSON_FILE).toPath(),
                CrossPromoRulesTest.creatives().replace("\"img\": \"{base}/inter2.png\",", "").getBytes("UTF-8"));
        // Set only around start, so this server serves the altered list from the temporary
        // directory.
        System.setProperty("crosspromo.dir", dir.getPath());
        CrossPromoServer server = CrossPromoServer.start(0);
        System.clearProperty("crosspromo.dir");
        loadFails(server.url(), 2);
        // The list was fetched exactly once, and the load still failed.
        assertEquals(1, server.hits("/" + CrossPromoServer.JSON_FILE));
        server.stop();
    }

    private static void loadFails(String url, int failures) throws Exception {
        CacheCrossPromo promo = new CrossPromoRulesTest.Promo(url);
        promo.onCreate(null);
        // the loader ends in its error log, not in an uncaught exception
        for (int i = 0; i < 100 && loadErrors() < failures; i++) Thread.sleep(50);
        // Polling allows about five seconds (100 × 50 ms). The log count is cumulative within the
        // test, so it reaches 1 after the first case and 2 after the second.
        assertEquals(failures, loadErrors());
        assertFalse(promo.hasCachedBanner());
        assertFalse(promo.hasCachedInterstitial());
        assertFalse(promo.hasCachedVideo());
    }

    private static long loadErrors() {
        return ShadowLog.getLogsForTag("SSDLOG-CacheCrossPromo").stream().filter(l -> l.msg.startsWith("Can't load")).count();
    }
}
