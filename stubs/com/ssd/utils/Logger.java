// Stand-in for the maker's shared SDK (not available): log calls through android.util.Log with a
// minimum priority (2 = VERBOSE logs everything, 8 logs nothing).
package com.ssd.utils;

import android.util.Log;

public class Logger {
    private static volatile int logLevel = Log.VERBOSE;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void v(String tag, String msg) {
        if (Log.VERBOSE >= logLevel) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (Log.DEBUG >= logLevel) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (Log.INFO >= logLevel) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (Log.WARN >= logLevel) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (Log.ERROR >= logLevel) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable t) {
        if (Log.ERROR >= logLevel) {
            Log.e(tag, String.valueOf(t), t);
        }
    }
}
