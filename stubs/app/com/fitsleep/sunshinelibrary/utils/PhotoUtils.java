// Stand-in for the sunshine library's PhotoUtils (the library is not served).
package com.fitsleep.sunshinelibrary.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.fitsleep.sunshinelibrary.callback.OnItemClickListener;
import com.fitsleep.sunshinelibrary.view.AlertView;

import java.io.File;

public class PhotoUtils {
    /** Where the camera writes its picture (request 1414). */
    public static Uri imageUri;

    /** Asks camera or gallery; the gallery answers request 9, the camera request 1414. */
    public static void choosePhoto(final Activity activity) {
        new AlertView(null, null, "取消", null, new String[]{"拍照", "从相册选择"}, activity, AlertView.Style.ActionSheet,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            imageUri = Uri.fromFile(new File(activity.getExternalCacheDir(), "photo.jpg"));
                            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                    .putExtra(MediaStore.EXTRA_OUTPUT, imageUri), 1414);
                        } else if (position == 1) {
                            activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), 9);
                        }
                    }
                }).setCancelable(true).show();
    }
}
