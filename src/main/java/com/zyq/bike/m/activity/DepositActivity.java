package com.zyq.bike.m.activity;

import android.content.*;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fitsleep.sunshinelibrary.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.*;
import com.zyq.bike.m.R;
import com.zyq.bike.m.api.*;
import com.zyq.bike.m.base.BaseActivity;

import org.json.*;

/** 微信支付："cz" 为 false 交押金，true 充值 */
public class DepositActivity extends BaseActivity {
    private IWXAPI wxApi;
    private boolean cz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        cz = getIntent().getBooleanExtra("cz", false);
        WalletActivity.initTitle(this, cz ? "充值" : "交押金");
        if (!cz) {
            EditText money = (EditText) findViewById(R.id.et_money);
            money.setText("199");
            money.setEnabled(false);
        }
        wxApi = WXAPIFactory.createWXAPI(this, ApiConfig.appId);
        wxApi.registerApp(ApiConfig.appId);
        registerReceiver(payReceiver, new IntentFilter("com.sunshine.notelockbike.api.WX_PAY"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(payReceiver);
        super.onDestroy();
    }

    public void pay(View view) {
        WalletActivity.post(HttpMethod.WX_PAY, new WalletActivity.Answer() {
            @Override
            public void onResult(Object result) throws JSONException {
                JSONObject order = (JSONObject) result;
                PayReq req = new PayReq();
                req.appId = order.getString("appid");
                req.partnerId = order.getString("partnerid");
                req.prepayId = order.getString("prepayid");
                req.packageValue = order.getString("package");
                req.nonceStr = order.getString("noncestr");
                req.timeStamp = order.getString("timestamp");
                req.sign = order.getString("sign");
                if (!wxApi.sendReq(req)) {
                    ToastUtils.show("请先安装微信");
                }
            }
        }, "type", cz ? "recharge" : "deposit", "money", ((EditText) findViewById(R.id.et_money)).getText().toString(),
                "appid", ApiConfig.appId);
    }

    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("pay", false)) {
                WalletActivity.loadUser(null);
                finish();
            }
        }
    };
}
