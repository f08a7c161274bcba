/*
 * Holds app-wide settings for the server, WeChat and the lock broadcasts: the endpoint that
 * HttpClient.request posts every call to, the WeChat id used by DepositActivity, the shared
 * mutable lockType, and the two intent filters that route lock commands and status broadcasts.
 */
package com.zyq.bike.m.api;

import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;

public class ApiConfig {
    /** 微信开放平台的应用 id */
    public static final String WX_APP_ID = "wx0000000000000000";
    /** 当前订单的锁类型：gps、ble 或 ble3 */
    public static String lockType = "";

    /** 服务器地址，可由系统属性 bike.server 指定 */
    public static String server() {
        // The property is read on every call, so setting it later changes where the following
        // requests go; without it the built-in endpoint is used.
        return System.getProperty("bike.server", "http://203.0.113.10:16888/Handle");
    }

    /** CommandService 处理的开关锁命令 */
    public static IntentFilter makeFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sunshine.notelockbike.api.OPEN");
        filter.addAction("com.sunshine.notelockbike.api.CLOSE");
        filter.addAction("com.sunshine.notelockbike.api.REFRESH");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }

    /** MainActivity 接收的通讯服务广播 */
    public static IntentFilter makeIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sunshine.notelockbike.api.PROGRESS_DIALOG");
        filter.addAction("com.sunshine.blelibrary.config.BLE_DATA");
        filter.addAction("com.sunshine.notelockbike.api.BLUETOOTH_CHANAGE");
        filter.addAction("com.sunshine.notelockbike.api.BLE_CONNECT");
        filter.addAction("com.sunshine.notelockbike.api.CLOSE_OK");
        filter.addAction("com.sunshine.notelockbike.api.OPEN_OK");
        filter.addAction("com.sunshine.notelockbike.api.CONNECT_CHANAGE");
        return filter;
    }
}
