/*
 * Receives each BLE scan result from BleManager.startScan: the device, its signal strength and the
 * raw advertisement bytes.
 */
package com.zyq.blelibrary.callback;

import android.bluetooth.BluetoothDevice;

public interface BleScanCallback {
    void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord);
}
