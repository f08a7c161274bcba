/*
 * Logs in with a phone number alone. The trimmed input is sent as LOGIN, and on success the phone
 * and the returned token are saved to preferences and MainActivity is started as a fresh task.
 */
package com.zyq.bike.m.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fitsleep.sunshinelibrary.utils.PreferenceUtils;
import com.fitsleep.sunshinelibrary.utils.ToastUtils;
import com.zyq.bike.m.R;
import com.zyq.bike.m.api.HttpClient;
import com.zyq.bike.m.api.HttpMethod;
import com.zyq.bike.m.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号登录，保存 phone 与 token 后重新启动地图
 */
public class UnLoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_login);
        initTitle(getString(R.string.login));
        findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(((EditText) findViewById(R.id.et_phone)).getText().toString().trim());
            }
        });
    }

    private void login(final String phone) {
        // The check runs after trim, so input made only of spaces also shows the hint.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(getString(R.string.phone_hint));
            return;
        }
        HttpClient.request(HttpMethod.LOGIN, new HttpClient.Answer() {
            @Override
            public void onResult(JSONObject response) throws JSONException {
                PreferenceUtils.putString(getApplicationContext(), "phone", phone);
                PreferenceUtils.putString(getApplicationContext(), "token", response.getJSONObject("result").getString("token"));
                // NEW_TASK together with CLEAR_TASK removes every activity underneath, so pressing
                // Back in MainActivity does not return here.
                startActivity(new Intent(UnLoginActivity.this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }

            @Override
            public void onError(int code) {
                // HttpClient uses -1 for network, HTTP-status and parse failures, and any other
                // code comes from the server's errcode. Every failure that is not -1 is therefore
                // reported as a login failure.
                ToastUtils.show(code == -1 ? "网络错误，请稍后再试" : "登录失败");
            }
        }, "phone", phone);
    }
}
