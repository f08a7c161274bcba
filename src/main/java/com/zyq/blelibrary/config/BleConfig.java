package com.zyq.blelibrary.config;

import android.content.IntentFilter;

public class BleConfig {
    /** 当前锁的 AES 密钥（16 字节） */
    public static byte[] key;
    /** 当前锁的开锁密码 */
    public static byte[] password;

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
