/*
 * Reports a faulty bike: the user describes the problem, may attach a photo chosen through
 * PhotoUtils, and submit uploads both to the server. The chosen photo is kept in the photo field
 * between onActivityResult and submit.
 */
package com.zyq.bike.m.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fitsleep.sunshinelibrary.utils.ImageUtils;
import com.fitsleep.sunshinelibrary.utils.PhotoUtils;
import com.fitsleep.sunshinelibrary.utils.ToastUtils;
import com.zyq.bike.m.R;
import com.zyq.bike.m.api.HttpClient;
import com.zyq.bike.m.api.HttpMethod;
import com.zyq.bike.m.base.BaseActivity;

import org.json.JSONObject;

import java.io.IOException;

public class PostGzActivity extends BaseActivity {
    private Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_gz);
        initTitle("故障上报");
    }

    public void choosePhoto(View view) {
        PhotoUtils.choosePhoto(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                // Request code 9 takes the Uri from the returned intent; any other code reads the
                // shared PhotoUtils.imageUri. A failed read is only logged and leaves any earlier
                // photo in place.
                photo = ImageUtils.getBitmapFromUri(this, requestCode == 9 ? data.getData() : PhotoUtils.imageUri);
                ((ImageView) findViewById(R.id.iv_photo)).setImageBitmap(photo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void submit(View view) {
        String remark = ((EditText) findViewById(R.id.et_content)).getText().toString();
        // Only the description is required; the barcode is sent exactly as typed, even when empty.
        if (remark.isEmpty()) {
            ToastUtils.show("请描述故障");
            return;
        }
        // Without a photo, picdata is sent as an empty string; otherwise it is the Base64 text of
        // the bitmap.
        HttpClient.request(HttpMethod.UP_PIC, new HttpClient.Answer() {
            @Override
            public void onResult(JSONObject response) {
                ToastUtils.show("提交成功");
                finish();
            }
        }, "barcode", ((EditText) findViewById(R.id.et_code)).getText().toString(), "event", "gzPic",
                "picdata", photo == null ? "" : ImageUtils.bitmapToBase64(photo), "remark", remark);
    }
}
