/*
 * Submits the user's name and ID number for real-name verification, then refreshes the cached user
 * before closing, so screens that read App's user see the new state.
 */
package com.zyq.bike.m.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fitsleep.sunshinelibrary.utils.ToastUtils;
import com.zyq.bike.m.R;
import com.zyq.bike.m.api.HttpClient;
import com.zyq.bike.m.api.HttpMethod;
import com.zyq.bike.m.base.BaseActivity;

import org.json.JSONObject;

public class EditInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        initTitle("实名认证");
    }

    public void submit(View view) {
        String name = ((EditText) findViewById(R.id.et_name)).getText().toString();
        String idcard = ((EditText) findViewById(R.id.et_idcard)).getText().toString();
        // Both fields are required, but only emptiness is checked here; the format is left to the
        // server.
        if (name.isEmpty() || idcard.isEmpty()) {
            ToastUtils.show("请填写姓名和身份证号");
            return;
        }
        HttpClient.request(HttpMethod.REAL_NAME, new HttpClient.Answer() {
            @Override
            public void onResult(JSONObject response) {
                // finish runs only after loadUser succeeds; if either request fails, the screen
                // stays open with no message.
                loadUser(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }, "username", name, "idcard", idcard);
    }
}
