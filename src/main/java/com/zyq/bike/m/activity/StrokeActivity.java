package com.zyq.bike.m.activity;

import android.os.Bundle;
import android.widget.*;

import com.fitsleep.sunshinelibrary.utils.TimeUtils;
import com.zyq.bike.m.R;
import com.zyq.bike.m.api.HttpMethod;
import com.zyq.bike.m.base.BaseActivity;

import org.json.*;

public class StrokeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stroke);
        WalletActivity.initTitle(this, "我的行程");
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_stroke)).setAdapter(adapter);
        WalletActivity.post(HttpMethod.GET_RECORDS, new WalletActivity.Answer() {
            @Override
            public void onResult(Object result) throws JSONException {
                JSONArray records = (JSONArray) result;
                for (int i = 0; i < records.length(); i++) {
                    JSONObject record = records.getJSONObject(i);
                    adapter.add(TimeUtils.formatTime(record.getLong("starttime")) + "  车辆 "
                            + record.getString("barcode") + "  " + record.getString("money") + "元");
                }
            }
        });
    }
}
