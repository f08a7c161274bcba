// Stand-in for the sunshine library's ActivityUtils (the library is not served).
package com.fitsleep.sunshinelibrary.utils;

import android.app.Activity;
import android.view.WindowManager;

public class ActivityUtils {
    /** Keeps the soft keyboard from pushing the screen up. */
    public static void setup(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public static void startActivity(Activity activity, Class<?> cls) {
        IntentUtils.startActivity(activity, cls);
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
    }
}
