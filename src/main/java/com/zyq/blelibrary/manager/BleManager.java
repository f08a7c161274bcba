/*
 * Owns the single GATT connection to a lock and the command traffic over it. After connect, the
 * GATT callback discovers services and enables notifications, then reports onDeviceReady once the
 * descriptor write completes. Only then can commands be sent. Each command becomes a 16-byte frame
 * carrying the current token, is encrypted with BleConfig.key and is written to the write
 * characteristic. Each notification is decrypted, hex-encoded and passed into the PacketHandler
 * chain. init must run first, because connect and broadcast use the stored Context.
 */
package com.zyq.blelibrary.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;

import com.fitsleep.sunshinelibrary.utils.HexUtils;
import com.zyq.blelibrary.callback.BleScanCallback;
import com.zyq.blelibrary.callback.ConnectCallback;
import com.zyq.blelibrary.config.BleConfig;
import com.zyq.blelibrary.protocol.PacketHandler;
import com.zyq.blelibrary.protocol.handler.AqAckHandler;
import com.zyq.blelibrary.protocol.handler.AqHandler;
import com.zyq.blelibrary.protocol.handler.BatteryHandler;
import com.zyq.blelibrary.protocol.handler.CloseHandler;
import com.zyq.blelibrary.protocol.handler.DataHandler;
import com.zyq.blelibrary.protocol.handler.LockResultHandler;
import com.zyq.blelibrary.protocol.handler.LockStatusHandler;
import com.zyq.blelibrary.protocol.handler.OpenHandler;
import com.zyq.blelibrary.protocol.handler.PasswordHandler;
import com.zyq.blelibrary.protocol.handler.TokenHandler;
import com.zyq.blelibrary.protocol.handler.UpdateVersionHandler;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 命令 16 字节：类型、命令、数据长度、数据，第 12–15 字节为 token；用 BleConfig.key 做 AES 加密后写入锁。
 */
public class BleManager {
    private static final BleManager instance = new BleManager();
    private Context context;
    private BluetoothGatt gatt;
    private ConnectCallback connectCallback;
    private ScanCallback scanCallback;
    /**
     * Incoming packets enter at TokenHandler and move along the handlers in this order;
     * DataHandler is last.
     */
    private final PacketHandler packetHandler = chain(new TokenHandler(), new BatteryHandler(), new OpenHandler(),
            new LockStatusHandler(), new LockResultHandler(), new CloseHandler(), new PasswordHandler(),
            new AqHandler(), new AqAckHandler(), new UpdateVersionHandler(), new DataHandler());
    /**
     * Copied into bytes 12–15 of every outgoing frame, so it must hold at least four bytes.
     * setToken replaces the whole array.
     */
    byte[] token = new byte[4];
    byte tokenByte7;
    byte tokenByte10;
    String version;

    /**
     * Points each handler's nextHandler at the one after it and returns the head. At least one
     * handler is required.
     */
    private static PacketHandler chain(PacketHandler... handlers) {
        for (int i = 1; i < handlers.length; i++) {
            handlers[i - 1].nextHandler = handlers[i];
        }
        return handlers[0];
    }

    public static BleManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeping the application context means this singleton does not hold an Activity alive.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void broadcast(String action, String data) {
        // Receivers registered with BleConfig.makeFilter read the payload from the "data" extra.
        context.sendBroadcast(new Intent(action).putExtra("data", data));
    }

    public void setToken(byte[] token) {
        this.token = token;
    }

    public void setTokenByte7(byte b) {
        tokenByte7 = b;
    }

    public void setTokenByte10(byte b) {
        tokenByte10 = b;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    public void startScan(final BleScanCallback callback) {
        // The wrapper is kept so stopScan can hand the same object back to the scanner.
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                callback.onDeviceFound(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
            }
        };
        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().startScan(scanCallback);
    }

    public void stopScan() {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // The scanner is null while Bluetooth is off. The stored callback is cleared in every
        // case.
        if (scanCallback != null && scanner != null) {
            scanner.stopScan(scanCallback);
        }
        scanCallback = null;
    }

    public void connect(String mac, ConnectCallback callback) {
        connectCallback = callback;
        // With autoConnect false this asks for a direct connection now. The returned gatt is
        // stored at once, so send and disconnect can reach it before any callback fires.
        gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).connectGatt(context, false, gattCallback);
    }

    /** 断开后由连接回调关闭 GATT 并通知 onConnectFailed */
    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void release() {
        stopScan();
        disconnect();
    }

    public void requestToken() {
        send(6, 1, (byte) 1);
    }

    public void queryBattery() {
        send(2, 1, (byte) 1);
    }

    public void openLock() {
        send(5, 1, BleConfig.password);
    }

    public void queryLockStatus() {
        send(5, 14, (byte) 1);
    }

    private void send(int type, int command, byte... data) {
        // Commands sent before connect, or after a disconnect has cleared gatt, are dropped
        // without notice.
        if (gatt == null) {
            return;
        }
        byte[] bytes = new byte[16];
        bytes[0] = (byte) type;
        bytes[1] = (byte) command;
        // Data starts at byte 3 and the token overwrites bytes 12–15, so data may hold at most 9
        // bytes. E.g. a 6-byte password fills bytes 3–8, and bytes 9–11 stay 0.
        bytes[2] = (byte) data.length;
        System.arraycopy(data, 0, bytes, 3, data.length);
        System.arraycopy(token, 0, bytes, 12, 4);
        BluetoothGattCharacteristic c = gatt.getService(BleConfig.SERVICE).getCharacteristic(BleConfig.WRITE);
        // The 16-byte frame is exactly one AES block, which NoPadding requires.
        c.setValue(aes(Cipher.ENCRYPT_MODE, bytes));
        gatt.writeCharacteristic(c);
    }

    private static byte[] aes(int mode, byte[] data) {
        try {
            // ECB without padding encrypts each 16-byte block on its own, so input must be a
            // multiple of 16 bytes. A null key, or one not 16, 24 or 32 bytes long, ends in
            // IllegalStateException.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(BleConfig.key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Discovery starts as soon as the link is up; notifications are enabled in
            // onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectCallback.onConnected();
                g.discoverServices();
            } else {
                // Any other state, including a first connection that fails, closes and forgets the
                // GATT so the next connect starts fresh. status is the GATT status code.
                g.close();
                gatt = null;
                connectCallback.onConnectFailed(status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattCharacteristic c = g.getService(BleConfig.SERVICE).getCharacteristic(BleConfig.NOTIFY);
            // Enabling notification locally is not enough: the lock sends only after the CCCD
            // descriptor is written, and that write finishes in onDescriptorWrite.
            g.setCharacteristicNotification(c, true);
            BluetoothGattDescriptor d = c.getDescriptor(BleConfig.CCCD);
            d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(d);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            // Ready is reported whatever status the descriptor write returned.
            connectCallback.onDeviceReady(g.getDevice().getName(), g.getDevice().getAddress());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // Decrypted with the same key. Handlers receive the frame as a hex string (16 bytes
            // give 32 hex characters) together with its byte length.
            byte[] data = aes(Cipher.DECRYPT_MODE, c.getValue());
            packetHandler.dispatch(HexUtils.bytesToHex(data), data.length);
        }
    };
}
