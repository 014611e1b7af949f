/*
 * Wraps Android video metadata, HTTP, asset, bitmap and view-event operations as RxJava 1
 * observables so callers can compose them and choose threads. A raw-resource file name flows
 * through getRawURI into extractMetaData, whose string result the width, height and duration
 * helpers parse to integers, and getRatio zips width and height. Network requests turn a string
 * into a URL and then into an HTTP status code, while asset reads and metadata extraction
 * subscribe on the io scheduler. The view observables attach listeners on subscription and detach
 * them on unsubscribe; the only value shared between subscribers is the Random captured by
 * randomIntObservable.
 */
package com.ad.hardpromo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.ssd.utils.AssetsUtils;
import com.ssd.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;

public class Rx {

    /**
     * Rx utility class for Media Player Class
     */
    static class MediaPlayer {

        /**
         * Observable MetaData Extractor from a given video URI
         *
         * @param metaDataKey a {@link android.media.MediaMetadataRetriever} metadata key
         */
        static Observable<String> extractMetaData(final Activity activity, final String file, final int metaDataKey) {
            // Each subscription maps the Uri from getRawURI to a freshly created retriever, so two
            // subscribers never share one. Because of the final subscribeOn, the whole chain runs
            // on the io scheduler, including resolving the resource name.
            return getRawURI(activity, file)
                    .concatMap(new Func1<Uri, Observable<? extends String>>() {
                        @Override
                        public Observable<? extends String> call(final Uri uri) {
                            // The retriever is constructed when this inner function runs, once per
                            // emitted Uri. doOnNext guarantees setDataSource has run before map
                            // reads from the retriever.
                            return Observable.just(new MediaMetadataRetriever())
                                    .doOnNext(new Action1<MediaMetadataRetriever>() {
                                        @Override
                                        public void call(MediaMetadataRetriever metadataRetriever) {
                                            metadataRetriever.setDataSource(activity, uri);
                                        }
                                    })
                                    .map(new Func1<MediaMetadataRetriever, String>() {
                                        @Override
                                        public String call(MediaMetadataRetriever metadataRetriever) {
                                            try {
                                                // extractMetadata yields null when the file has no
                                                // value for the key. That null is emitted as is, so
                                                // the integer parsers downstream then fail with
                                                // NumberFormatException.
                                                return metadataRetriever.extractMetadata(metaDataKey);
                                            } finally {
                                                // Release runs whether extraction returned or threw,
                                                // freeing the native retriever; a failure to release
                                                // is only printed, not emitted.
                                                try {
                                                    metadataRetriever.release();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                        }
                    })
                    .subscribeOn(Schedulers.io());
        }


        /**
         * Return ratio (width/height) of the video
         */
        static Observable<Float> getRatio(Activity activity, String file) {
            // Zip pairs the first width with the first height and divides them as floats, e.g.
            // 1920 and 1080 give about 1.778. Each side opens its own retriever, and a height of 0
            // gives Infinity rather than an error.
            return Observable.zip(
                    getWidth(activity, file),
                    getHeight(activity, file),

                    new Func2<Integer, Integer, Float>() {
                        @Override
                        public Float call(Integer width, Integer height) {
                            return (float) width / (float) height;
                        }
                    }
            );
        }

        /**
         * Return duration of a given video
         */
        static Observable<Integer> getDuration(Activity activity, String file) {
            return extractMetaData(activity, file, METADATA_KEY_DURATION)
                    .map(new Func1<String, Integer>() {
                        @Override
                        public Integer call(String durationStr) {
                            // Duration comes back as text in milliseconds, e.g. "15000" becomes
                            // 15000; a non-numeric or null value ends the stream with
                            // NumberFormatException.
                            return Integer.valueOf(durationStr);
                        }
                    });
        }

        /**
         * Return width of a given video
         */
        static Observable<Integer> getWidth(Activity activity, String file) {
            // Same parsing rule as getDuration, applied to the video width in pixels.
            return extractMetaData(activity, file, METADATA_KEY_VIDEO_WIDTH)
                    .map(new Func1<String, Integer>() {
                        @Override
                        public Integer call(String widthStr) {
                            return Integer.valueOf(widthStr);
                        }
                    });
        }


        /**
         * Return height of a given video
         */
        static Observable<Integer> getHeight(Activity activity, String file) {
            return extractMetaData(activity, file, METADATA_KEY_VIDEO_HEIGHT)
                    .map(new Func1<String, Integer>() {
                        @Override
                        public Integer call(String heightStr) {
                            return Integer.valueOf(heightStr);
                        }
                    });
        }

        /**
         * Return URI of a video stored in Raw directory
         */
        static Observable<Uri> getRawURI(final Activity activity, final String fileName) {
            return Observable.just(fileName)
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String fileName) {
                            // replace removes every occurrence of ".mp4", not only a trailing one,
                            // and leaves other extensions in place, so "intro.webm" stays
                            // unchanged and will not match a raw entry.
                            return fileName.replace(".mp4", "");
                        }
                    })
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String videoName) {
                            return "android.resource://" + activity.getPackageName() + "/raw/" + videoName;
                        }
                    })
                    .map(new Func1<String, Uri>() {
                        @Override
                        public Uri call(String resourceName) {
                            return Uri.parse(resourceName);
                        }
                    });
        }

        /**
         * Check if a video already exists in the raw directory
         */
        static Observable<Boolean> videoExist(final Activity activity, final String fileName) {
            // Resources.getIdentifier returns 0 for an unknown name, so any non-zero id means a
            // raw entry with that name is packaged. This lookup runs on the subscribing thread.
            return Observable.just(fileName)
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String fileName) {
                            return fileName.replace(".mp4", "");
                        }
                    })
                    .map(new Func1<String, Integer>() {
                        @Override
                        public Integer call(String videoName) {
                            return activity.getResources().
                                    getIdentifier(videoName.replace(".mp4", ""), "raw",
                                            activity.getPackageName());
                        }
                    })
                    .map(new Func1<Integer, Boolean>() {
                        @Override
                        public Boolean call(Integer idInt) {
                            return idInt != 0;
                        }
                    });
        }
    }

    /**
     * Rx utility class for Network related classes
     */
    static class Network {
        private static final String TAG = "SSDLOG-RxNetwork";

        /**
         * Make a Get Request to a given url, and return the response code
         */
        public static Observable<Integer> GET(final URL url) {
            // The connection opens only when subscribed. Every status code, including 4xx and 5xx,
            // is emitted as a value followed by completion; only an IOException, such as an
            // unreachable host or a timeout, reaches onError.
            return Observable.create(new Observable.OnSubscribe<Integer>() {

                @Override
                public void call(Subscriber<? super Integer> subscriber) {
                    HttpURLConnection urlConnection = null;

                    try {
                        urlConnection = (HttpURLConnection) url.openConnection();
                        // Reads time out after 10 s and connects after 15 s. Each timeout surfaces
                        // as an IOException through onError instead of blocking the io thread
                        // indefinitely.
                        urlConnection.setReadTimeout(10000 /* milliseconds */);
                        urlConnection.setConnectTimeout(15000 /* milliseconds */);
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setDoInput(true);

                        urlConnection.connect();

                        // getResponseCode returns -1 when the reply is not valid HTTP, and that -1
                        // is emitted like any other code.
                        int response = urlConnection.getResponseCode();

                        Logger.d(TAG, "The response is: " + response);
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    } catch (IOException e) {
                        subscriber.onError(e);
                    } finally {
                        // Disconnect runs after success or error, but only if openConnection got
                        // far enough to assign the connection.
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }

                }

            }).subscribeOn(Schedulers.io());
        }


        /**
         * Make a Get Request to a given url, and return the response code
         */
        public static Observable<Integer> GET(String urlStr) {
            // A malformed string fails in string2URL with MalformedURLException delivered through
            // onError, so GET(url) is never reached. URL parsing happens on the subscribing
            // thread; only the request itself moves to io.
            return Utils.string2URL(urlStr).flatMap(new Func1<URL, Observable<Integer>>() {
                @Override
                public Observable<Integer> call(URL url) {
                    return GET(url);
                }
            });
        }

        static class Utils {

            /**
             * Observable that wraps the creation of a URL from a string
             */
            static Observable<URL> string2URL(final String url) {
                // fromCallable defers parsing until subscription and forwards the checked
                // exception from the URL constructor to onError.
                return Observable.fromCallable(new Callable<URL>() {
                    @Override
                    public URL call() throws Exception {

                        return new URL(url);
                    }
                });
            }
        }


    }

    /**
     * Rx utility class for Assets connection
     */
    static class Assets {

        public static Observable<String> getFileContent(final Activity context,
                                                        final String fileName) {
            // The read is deferred until subscription and runs on io. Whatever
            // AssetsUtils.getAllFileData returns is emitted once, and any exception it throws
            // becomes onError.
            return Observable.fromCallable(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return AssetsUtils.getAllFileData(context, fileName);
                }
            }).subscribeOn(Schedulers.io());
        }

        /**
         * Return a Bitmap from a given fileName
         */
        public static Observable<android.graphics.Bitmap> getBitmap(final Activity activity, final String fileName) {
            // The stream is opened on io, decoded, then closed in the finally block whether
            // decoding returned or threw. BitmapFactory.decodeStream returns null for data it
            // cannot decode, and that null is emitted as the value.
            return Observable.fromCallable(new Callable<InputStream>() {
                @Override
                public InputStream call() throws Exception {
                    return AssetsUtils.getFileInputStream(activity, fileName);
                }
            })
                    .map(new Func1<InputStream, android.graphics.Bitmap>() {
                        @Override
                        public android.graphics.Bitmap call(InputStream inputStream) {
                            try {
                                return BitmapFactory.decodeStream(inputStream);
                            } finally {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io());
        }
    }

    static class Bitmap {

        /**
         * Get the ratio of a given bitmap. Ratio of a Bitmap is defined as Width / Height
         */
        static Observable<Float> getRatio(final android.graphics.Bitmap bitmap) {
            // Computed lazily on the subscriber's thread, e.g. 800 by 600 gives about 1.333; a
            // zero height yields Infinity or NaN rather than an error.
            return Observable.fromCallable(new Callable<Float>() {
                @Override
                public Float call() throws Exception {
                    return (float) bitmap.getWidth() / (float) bitmap.getHeight();
                }
            });
        }

    }


    public static Observable<Integer> randomIntObservable(final int range) {
        // The Random is created once, when this method is called, so every subscriber to the
        // returned observable draws from the same generator. Work starts on the computation
        // scheduler.
        return Observable.just(new Random())
                .subscribeOn(Schedulers.computation())
                .concatMap(new Func1<Random, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(final Random random) {
                        // range only drives one nextInt call per item, and its values are ignored.
                        // The stream is effectively endless, so callers must bound it, for
                        // instance with take. Results fall in 0 to range minus 1, e.g. range 3
                        // gives 0, 1 or 2, and a range of zero or less makes nextInt throw
                        // IllegalArgumentException, which ends the stream with onError.
                        return Observable.range(0, Integer.MAX_VALUE)
                                .map(new Func1<Integer, Integer>() {
                                    @Override
                                    public Integer call(Integer whatever) {
                                        return random.nextInt(range);
                                    }
                                });
                    }
                });

    }

    /**
     * Observe when a view is touched
     */
    public static Observable<Void> viewTouchAsObservable(final Activity activity, final int viewId) {
        // Nothing is attached until subscription, and findViewById and setOnTouchListener must run
        // on the UI thread, so subscribe there.
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                // findViewById returns null if the view is not in the current layout, and the call
                // then throws NullPointerException. Every subscription replaces any touch listener
                // already set on that view, and unsubscribing removes it.
                final View view = activity.findViewById(viewId);
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        subscriber.onNext(null);
                        // Returning true consumes the event, so the view's own touch handling,
                        // including any click listener, does not see it. Each MotionEvent of a
                        // gesture (down, move, up) emits a separate null.
                        return true;
                    }
                });
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        view.setOnTouchListener(null);
                    }
                }));
            }
        });
    }

    /**
     * Observe when a view is clicked
     */
    public static Observable<Void> viewClickAsObservable(final Activity activity, final int viewId) {
        // Emits one null per click. Like the touch variant, it must be subscribed on the UI thread
        // and throws if the id is not in the current layout.
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                // A view holds only one click listener, so a later subscription replaces the one
                // set by an earlier subscriber; unsubscribing removes it.
                final View view = activity.findViewById(viewId);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subscriber.onNext(null);
                    }
                });
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        view.setOnClickListener(null);
                    }
                }));
            }
        });
    }

    static class Debug {
        private static final String TAG = "Rx";

        /**
         * Writes the current thread name at warn level, e.g. "[main]", to show which scheduler a
         * step runs on.
         */
        static void logThread() {
            Logger.w(TAG, "[" + Thread.currentThread().getName() + "]");
        }

        /**
         * Same format with the message appended after a space, e.g. "[main] loaded".
         */
        static void logThread(String message) {
            Logger.w(TAG, "[" + Thread.currentThread().getName() + "] " + message);
        }
    }
}
