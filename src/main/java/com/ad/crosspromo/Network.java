/*
 * Sends the cross-promo statistics requests on a shared pool of daemon threads, so callers on the
 * UI thread never wait on the network.
 */
package com.ad.crosspromo;

import com.ssd.utils.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Fire-and-forget GET requests for the cross-promo statistics URLs.
 */
final class Network {

    private static final String TAG = "SSDLOG-CacheCrossPromo";
    /**
     * Fifteen seconds, used for both connecting and reading.
     */
    private static final int TIMEOUT = 15 * 1000;

    // Daemon threads, so pending stats never keep the process alive.
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "CacheCrossPromo-network");
            t.setDaemon(true);
            return t;
        }
    });

    private Network() {
    }

    /** Sends a GET off the calling thread; only the response code is logged. Null or "" is ignored. */
    static void get(final String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        // Returns at once. Requests run in parallel, each on an idle pool thread or on a new one.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setRequestMethod("GET");
                    // getResponseCode is what sends the request; the response body is never read.
                    int code = connection.getResponseCode();
                    Logger.d(TAG, "GET " + url + " -> " + code);
                } catch (IOException | RuntimeException e) {
                    // RuntimeException is caught as well: a URL whose scheme does not give an
                    // HttpURLConnection fails the cast with ClassCastException, which would
                    // otherwise end the task uncaught.
                    Logger.e(TAG, "GET " + url + " failed: " + e);
                } finally {
                    if (connection != null) {
                        // Runs on both success and failure, releasing the connection once the code
                        // is known or the request has failed.
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
