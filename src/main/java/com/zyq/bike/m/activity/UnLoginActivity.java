package com.zyq.bike.m.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fitsleep.sunshinelibrary.utils.PreferenceUtils;
import com.fitsleep.sunshinelibrary.utils.ToastUtils;
import com.zyq.bike.m.R;
import com.zyq.bike.m.api.ApiConfig;
import com.zyq.bike.m.api.HttpClient;
import com.zyq.bike.m.api.HttpMethod;
import com.zyq.bike.m.base.BaseActivity;
import com.zyq.bike.m.request.JsonRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Request;

/**
 * 手机号登录，保存 phone 与 token 后回到地图
 */
public class UnLoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_login);
        ((TextView) findViewById(R.id.tv_title_bar)).setText(R.string.login);
        findViewById(R.id.iv_break).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(((EditText) findViewById(R.id.et_phone)).getText().toString().trim());
            }
        });
    }

    private void login(final String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(getString(R.string.phone_hint));
            return;
        }
        try {
            JSONObject request = JsonRequestBuilder.getInstance().build(HttpMethod.LOGIN.getValue());
            request.put("phone", phone);
            HttpClient.post(ApiConfig.server(), new HttpClient.ResponseCallback() {
                @Override
                public void onSuccess(String content) {
                    try {
                        if (JsonRequestBuilder.getInstance().isSuccess(content, HttpMethod.LOGIN.getValue())) {
                            PreferenceUtils.putString(getApplicationContext(), "phone", phone);
                            PreferenceUtils.putString(getApplicationContext(), "token",
                                    new JSONObject(content).getJSONObject("result").getString("token"));
                            finish();
                        } else {
                            ToastUtils.show("登录失败");
                        }
                    } catch (JSONException e) {
                        ToastUtils.show("登录失败");
                    }
                }

                @Override
                public void onFailure(Request request, IOException exception) {
                    ToastUtils.show("网络错误，请稍后再试");
                }
            }, request);
        } catch (JSONException e) {
            ToastUtils.show("登录失败");
        }
    }
}
