/*
 * Holds the current lock's AES key and unlock password as static state that BleManager reads on
 * every send. Also holds the GATT UUIDs it talks to and the broadcast actions for lock events.
 */
package com.zyq.blelibrary.config;

import android.content.IntentFilter;

import java.util.UUID;

public class BleConfig {
    /** 当前锁的 AES 密钥（16 字节） */
    public static byte[] key;
    /** 当前锁的开锁密码 */
    public static byte[] password;
    /** 锁的服务、写入特征、通知特征及通知开关描述符 */
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * A receiver registered with this filter gets lock-event broadcasts; the payload is in the
     * "data" extra that BleManager.broadcast sets.
     */
    public static IntentFilter makeFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sunshine.blelibrary.config.token_action");
        filter.addAction("com.sunshine.blelibrary.config.battery_action");
        filter.addAction("com.sunshine.blelibrary.config.open_action");
        filter.addAction("com.sunshine.blelibrary.config.lock_status_action");
        filter.addAction("com.sunshine.blelibrary.config.lock_result_action");
        return filter;
    }
}
