/*
 * Starts a WeChat Pay payment, either for the fixed deposit or for a recharge amount the user
 * types, as chosen by the boolean extra read in onCreate. pay asks the server for a signed order,
 * copies its fields into a PayReq and hands it to the WeChat SDK. The outcome arrives later as a
 * broadcast, which refreshes the user and closes the screen. The receiver is registered in
 * onCreate and unregistered in onDestroy, so the two calls must stay paired.
 */
package com.zyq.bike.m.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fitsleep.sunshinelibrary.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zyq.bike.m.R;
import com.zyq.bike.m.api.ApiConfig;
import com.zyq.bike.m.api.HttpClient;
import com.zyq.bike.m.api.HttpMethod;
import com.zyq.bike.m.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** 微信支付："cz" 为 false 交押金，true 充值 */
public class DepositActivity extends BaseActivity {
    private IWXAPI wxApi;
    private boolean cz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        cz = getIntent().getBooleanExtra("cz", false);
        initTitle(cz ? "充值" : "交押金");
        // For a deposit the amount field is locked to 199, so that fixed value is what pay sends.
        if (!cz) {
            EditText money = (EditText) findViewById(R.id.et_money);
            money.setText("199");
            money.setEnabled(false);
        }
        wxApi = WXAPIFactory.createWXAPI(this, ApiConfig.WX_APP_ID);
        // The app must be registered with the WeChat API before pay calls sendReq.
        wxApi.registerApp(ApiConfig.WX_APP_ID);
        registerReceiver(payReceiver, new IntentFilter("com.sunshine.notelockbike.api.WX_PAY"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(payReceiver);
        super.onDestroy();
    }

    public void pay(View view) {
        HttpClient.request(HttpMethod.WX_PAY, new HttpClient.Answer() {
            @Override
            public void onResult(JSONObject response) throws JSONException {
                // A missing key makes getString throw JSONException, which HttpClient turns into
                // onError(-1). The default onError does nothing, so no payment starts and no
                // message is shown.
                JSONObject order = response.getJSONObject("result");
                PayReq req = new PayReq();
                req.appId = order.getString("appid");
                req.partnerId = order.getString("partnerid");
                req.prepayId = order.getString("prepayid");
                req.packageValue = order.getString("package");
                req.nonceStr = order.getString("noncestr");
                req.timeStamp = order.getString("timestamp");
                req.sign = order.getString("sign");
                // A false return means the request could not be handed to WeChat, and the user is
                // told to install WeChat first.
                if (!wxApi.sendReq(req)) {
                    ToastUtils.show("请先安装微信");
                }
            }
        }, "type", cz ? "recharge" : "deposit", "money", ((EditText) findViewById(R.id.et_money)).getText().toString(),
                "appid", ApiConfig.WX_APP_ID);
    }

    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast carrying pay=true refreshes the user data and closes the screen;
            // any other broadcast leaves it open.
            if (intent.getBooleanExtra("pay", false)) {
                loadUser(null);
                finish();
            }
        }
    };
}
