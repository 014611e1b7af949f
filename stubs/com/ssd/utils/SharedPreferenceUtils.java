// Stand-in for the maker's shared SDK (not available): read and write a boolean in named shared preferences.
package com.ssd.utils;

import android.content.Context;

public class SharedPreferenceUtils {
    public static boolean getBoolean(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String prefsName, String key, boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
