/*
 * Turns a typed place name into coordinates with Android's Geocoder and returns them to the caller
 * as the activity result.
 */
package com.zyq.bike.m.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fitsleep.sunshinelibrary.utils.ToastUtils;
import com.zyq.bike.m.R;
import com.zyq.bike.m.base.BaseActivity;

import java.util.List;

/** 搜索地点，返回 latitude、longitude */
public class SearchActivity extends BaseActivity {
    private Geocoder geocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initTitle("搜索");
        geocoder = new Geocoder(this);
    }

    public void search(View view) {
        String place = ((EditText) findViewById(R.id.et_search)).getText().toString();
        if (place.isEmpty()) {
            ToastUtils.show("请输入地点");
            return;
        }
        // Asks for at most one match, using the asynchronous listener form of getFromLocationName.
        geocoder.getFromLocationName(place, 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(final List<Address> list) {
                // The listener may be called off the main thread, so the toast, setResult and
                // finish are all moved onto the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list leaves the screen open so the user can try another name.
                        if (list.isEmpty()) {
                            ToastUtils.show("未找到该地点");
                        } else {
                            // Only the first address is used, and both extras are stored as
                            // doubles.
                            setResult(RESULT_OK, new Intent().putExtra("latitude", list.get(0).getLatitude())
                                    .putExtra("longitude", list.get(0).getLongitude()));
                            finish();
                        }
                    }
                });
            }
        });
    }
}
