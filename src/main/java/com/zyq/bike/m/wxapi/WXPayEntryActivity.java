/*
 * Turns WeChat SDK payment callbacks into a toast and a broadcast with a boolean "pay" extra.
 * onCreate builds the API with the app ID and passes the launching intent to handleIntent, and
 * onNewIntent does the same for later intents. handleIntent calls back onReq or onResp, and both
 * of those finish the activity.
 */
package com.zyq.bike.m.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fitsleep.sunshinelibrary.utils.LogUtils;
import com.fitsleep.sunshinelibrary.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zyq.bike.m.api.ApiConfig;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

  private IWXAPI wxApi;
  @Override public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    wxApi = WXAPIFactory.createWXAPI(this, ApiConfig.WX_APP_ID);
    wxApi.handleIntent(getIntent(), this);
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // Replacing the stored intent keeps getIntent current when the existing activity is reused
    // instead of recreated.
    setIntent(intent);
    wxApi.handleIntent(intent, this);
  }

  @Override public void onReq(BaseReq req) {
    ToastUtils.show("支付失败");
    finish();
  }

  @Override public void onResp(BaseResp resp) {
    Intent intent = new Intent("com.sunshine.notelockbike.api.WX_PAY");
    // Limiting the broadcast to this package means only receivers inside this app get the result.
    intent.setPackage(getPackageName());
    if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
      if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
        intent.putExtra("pay", false);
        ToastUtils.show("支付取消");
      } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
        intent.putExtra("pay", false);
        ToastUtils.show("支付失败");
      } else {
        intent.putExtra("pay", true);
        ToastUtils.show("支付成功");
      }
    } else {
      intent.putExtra("pay", false);
      ToastUtils.show("支付失败");
    }
    sendBroadcast(intent);
    finish();
    LogUtils.log(WXPayEntryActivity.class.getSimpleName(), "" + resp.errCode);
  }
}
