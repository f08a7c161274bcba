package com.zyq.blelibrary.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.zyq.blelibrary.callback.BleScanCallback;
import com.zyq.blelibrary.callback.ConnectCallback;

public class BleManager {
    private static final BleManager instance = new BleManager();
    private Context context;

    public static BleManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void broadcast(String action, String data) {
        context.sendBroadcast(new Intent(action).putExtra("data", data));
    }

    public void setToken(byte[] token) {
    }

    public void setTokenByte7(byte b) {
    }

    public void setTokenByte10(byte b) {
    }

    public void setVersion(String version) {
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
    }

    public void startScan(BleScanCallback callback) {
    }

    public void stopScan() {
    }

    public void connect(String mac, ConnectCallback callback) {
    }

    public void disconnect() {
    }

    public void release() {
    }

    public void requestToken() {
    }

    public void queryBattery() {
    }

    public void openLock() {
    }

    public void queryLockStatus() {
    }
}
