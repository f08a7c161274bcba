// Stand-in for the sunshine library's SpUtils (the library is not served): the store of PreferenceUtils.
package com.fitsleep.sunshinelibrary.utils;

import android.content.Context;

public class SpUtils {
    public static String getString(Context context, String key) {
        return PreferenceUtils.getString(context, key);
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceUtils.store(context).edit().putInt(key, value).apply();
    }
}
