/*
 * Connection events from BleManager. Failure and disconnect both arrive as onConnectFailed with
 * the GATT status.
 */
package com.zyq.blelibrary.callback;

public interface ConnectCallback {
    void onConnected();

    void onConnectFailed(int code);

    /** 服务已发现、通知已打开，可以发命令 */
    void onDeviceReady(String deviceName, String mac);
}
