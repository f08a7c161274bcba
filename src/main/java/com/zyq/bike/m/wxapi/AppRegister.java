/*
 * Registers the configured app ID with the WeChat API whenever this receiver gets a broadcast,
 * whatever its action, and logs that action; the API is created with no ID and gets it through
 * registerApp.
 */
package com.zyq.bike.m.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fitsleep.sunshinelibrary.utils.LogUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zyq.bike.m.api.ApiConfig;

public class AppRegister extends BroadcastReceiver {

  @Override public void onReceive(Context context, Intent intent) {
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
    LogUtils.log(AppRegister.class.getSimpleName(), "action:" + intent.getAction());
    // 将该app注册到微信
    wxApi.registerApp(ApiConfig.WX_APP_ID);
  }
}
