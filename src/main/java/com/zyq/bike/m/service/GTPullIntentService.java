/*
 * Receives push messages through the push SDK's intent service, acknowledges each one, and turns
 * the payload into a ride-result broadcast for the UI. The payload is parsed as JSON into
 * GpsStateBean.ResultEntity, and its state picks the "command" extra: "success" gives 4 with a
 * ride summary and clears the stored bike orders, "using" gives 5, and anything else gives 3. The
 * other callbacks only log.
 */
package com.zyq.bike.m.service;

import android.content.Context;
import android.content.Intent;

import com.fitsleep.sunshinelibrary.utils.LogUtils;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zyq.bike.m.application.App;
import com.zyq.bike.m.bean.GpsStateBean;

import java.math.BigDecimal;

public class GTPullIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtils.info("GTIntentService", "onReceiveServicePid：" + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // 此方法为SDK接口
        // clientId代表ID标识
        LogUtils.info("GTIntentService", "cid：" + clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // 接收透传消息并处理
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();

        // Reports receipt of this task and message to the push service before the payload is
        // handled; the returned flag is only logged.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        LogUtils.info("GTIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));
        if (payload != null) {
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            broadcastRideResult(data);
            LogUtils.info("GTIntentService", "data:" + data);
        }
    }

    private void broadcastRideResult(String json) {
        // Malformed JSON makes Gson throw here, before any broadcast is sent.
        GpsStateBean.ResultEntity bean = new Gson().fromJson(json, GpsStateBean.ResultEntity.class);
        Intent intent = new Intent("com.sunshine.notelockbike.api.PROGRESS_DIALOG");
        // Setting the package limits delivery to this app's own receivers.
        intent.setPackage(getPackageName());
        if ("success".equals(bean.getState())) {
            intent.putExtra("command", "4");
            //骑行结束清空订单
            App.getInstance().getDaoSession().getBikeOrderBeanDao().deleteAll();
            // The balance shown is the stored balance minus the ride cost, rounded half-up to two
            // places; for example "10.00" minus "2.5" shows as 7.5, because doubleValue drops the
            // trailing zero.
            String result = "骑行总时长:" + bean.getEndtime() + "分钟\n" +
                    "行程花费:" + bean.getMoney() + "元\n" +
                    "余额:" + new BigDecimal(Double.parseDouble(App.getInstance().getUseBean().getBalance()) -
                    Double.parseDouble(bean.getMoney())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "元\n";
            intent.putExtra("json", result);
        } else if("using".equals(bean.getState())){
            intent.putExtra("command", "5");
        } else {
            intent.putExtra("command", "3");
        }
        sendBroadcast(intent);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtils.info("GTIntentService", "online：" + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage msg) {
        // 此方法为SDK接口
    }

}
