// Stand-in for the sunshine library's PreferenceUtils (the library is not served); SpUtils shares its store.
package com.fitsleep.sunshinelibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    static SharedPreferences store(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return store(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        store(context).edit().putString(key, value).apply();
    }
}
