/*
 * Shows the balance and the deposit after fetching fresh user data, reading both from the UseBean
 * that loadUser stores in App.
 */
package com.zyq.bike.m.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zyq.bike.m.R;
import com.zyq.bike.m.application.App;
import com.zyq.bike.m.base.BaseActivity;
import com.zyq.bike.m.bean.UseBean;

/** 我的钱包 */
public class WalletActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        initTitle("我的钱包");
        // The text is set only when loadUser succeeds; on failure the view keeps its layout text.
        loadUser(new Runnable() {
            @Override
            public void run() {
                UseBean useBean = App.getInstance().getUseBean();
                ((TextView) findViewById(R.id.tv_wallet)).setText("余额：" + useBean.getBalance() + "元\n押金："
                        + useBean.getDeposit() + "元");
            }
        });
    }
}
