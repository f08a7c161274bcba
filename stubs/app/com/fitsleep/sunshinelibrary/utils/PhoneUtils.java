// Stand-in for the sunshine library's PhoneUtils (the library is not served).
package com.fitsleep.sunshinelibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtils {
    public static void call(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }
}
