/*
 * Lists the user's past rides: onCreate binds an empty ArrayAdapter to the list, then fills it
 * from the GET_RECORDS response, one text line per record.
 */
package com.zyq.bike.m.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fitsleep.sunshinelibrary.utils.TimeUtils;
import com.zyq.bike.m.R;
import com.zyq.bike.m.api.HttpClient;
import com.zyq.bike.m.api.HttpMethod;
import com.zyq.bike.m.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrokeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stroke);
        initTitle("我的行程");
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_stroke)).setAdapter(adapter);
        // On failure the default onError does nothing, so the list simply stays empty.
        HttpClient.request(HttpMethod.GET_RECORDS, new HttpClient.Answer() {
            @Override
            public void onResult(JSONObject response) throws JSONException {
                JSONArray records = response.getJSONArray("result");
                // Each record becomes the formatted start time, two spaces, "车辆 " and the barcode,
                // two spaces, then the money and "元". ArrayAdapter.add refreshes the list after
                // every item.
                for (int i = 0; i < records.length(); i++) {
                    JSONObject record = records.getJSONObject(i);
                    adapter.add(TimeUtils.formatTime(record.getLong("starttime")) + "  车辆 "
                            + record.getString("barcode") + "  " + record.getString("money") + "元");
                }
            }
        });
    }
}
