/*
 * Keeps a Bluetooth link to the lock of the first stored bike order and drives the unlock
 * exchange, while a background thread uploads queued lock-state records to the server. App
 * broadcasts (open, close, refresh, Bluetooth on or off) call connectPendingOrder, which loads the
 * order's key and password and posts message 9 to scan; a matching device posts 11 to connect, and
 * onDeviceReady requests a token. The BLE library's reply broadcasts then chain token, battery
 * query, open lock and lock-status query, with short handler delays between steps. Results go back
 * to the UI as PROGRESS_DIALOG, OPEN_OK and BLE_CONNECT broadcasts. targetMac, connecting and
 * deviceFound are shared by the handler, both receivers and the connect callbacks, and
 * onConnectFailed resets them.
 */
package com.zyq.bike.m.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.fitsleep.sunshinelibrary.utils.ConvertUtils;
import com.fitsleep.sunshinelibrary.utils.LogUtils;
import com.fitsleep.sunshinelibrary.utils.SpUtils;
import com.zyq.bike.m.api.ApiConfig;
import com.zyq.bike.m.api.HttpClient;
import com.zyq.bike.m.api.HttpMethod;
import com.zyq.bike.m.application.App;
import com.zyq.bike.m.bean.BikeOrderBean;
import com.zyq.bike.m.bean.UndoneOrderBean;
import com.zyq.bike.m.request.JsonRequestBuilder;
import com.zyq.blelibrary.callback.BleScanCallback;
import com.zyq.blelibrary.callback.ConnectCallback;
import com.zyq.blelibrary.config.BleConfig;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandService extends Service implements ConnectCallback {
    /**
     * Set to 0 by an OPEN request, 1 by CLOSE and -1 when Bluetooth turns off, and mirrored to the
     * "lockStatus" preference each time.
     */
    private int lockStatus = -1;
    /**
     * MAC of the lock being scanned for or connected to. It is upper-cased when taken from an
     * order, replaced by the reported mac in onDeviceReady and cleared in onConnectFailed.
     */
    private String targetMac = null;
    /**
     * Becomes true when the first empty open reply triggers a lock-status query, so a later empty
     * open reply reports "1" instead of querying again; only onConnectFailed clears it.
     */
    private boolean connecting = false;
    private StateUploadThread uploadThread;
    /**
     * Volatile because onDestroy writes it on the main thread while the upload thread reads it on
     * each pass of its loop.
     */
    private volatile boolean running = true;
    /**
     * True once a scan has matched targetMac. While it is set, connectPendingOrder starts no new
     * scan, and only onConnectFailed clears it.
     */
    private boolean deviceFound = false;


    /**
     * Built without an explicit Looper, so it runs on the thread that creates the service.
     * Messages: 0 and 1 retry the connect, 9 starts a scan, 10 is the scan timeout and 11 connects
     * to targetMac.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    connectPendingOrder();
                    break;
                case 1:
                    // In the "prepare" state a retry is abandoned and the UI gets "-1". In any
                    // other state the BLE manager is released and the whole connect sequence
                    // starts again.
                    if (App.getInstance().getUseBean().getState().equals("prepare")) {
                        App.getInstance().getBleManager().stopScan();
                        sendCommandBroadcast("com.sunshine.notelockbike.api.PROGRESS_DIALOG", "-1");
                    } else {
                        App.getInstance().getBleManager().release();
                        connectPendingOrder();
                    }
                    break;
                case 9:
                    startScan();
                    break;
                case 10:
                    //搜索超时
                    App.getInstance().getBleManager().stopScan();
                    sendCommandBroadcast("com.sunshine.notelockbike.api.PROGRESS_DIALOG", "-1");
                    break;
                case 11:
                    // Posted from the scan callback after stopScan, so the connect runs on the
                    // handler thread with this service as the ConnectCallback.
                    App.getInstance().getBleManager().connect(targetMac, CommandService.this);
                    break;
            }
        }
    };

    /**
     * Acts only on the first stored order and does nothing when the table is empty. When Bluetooth
     * is off it reports "-1" and asks for it to be enabled; the STATE_ON broadcast later calls
     * back here. Orders of type "gps", or orders with no MAC, start no Bluetooth work.
     */
    private void connectPendingOrder() {
        List<BikeOrderBean> bikeOrders = App.getInstance().getDaoSession().getBikeOrderBeanDao().loadAll();
        if (bikeOrders.size() > 0) {
            //判断蓝牙是否打开,未打开则打开
            if (!App.getInstance().getBleManager().isBluetoothEnabled()) {
                sendCommandBroadcast("com.sunshine.notelockbike.api.BLUETOOTH_CHANAGE", "-1");
                App.getInstance().getBleManager().enableBluetooth();
                return;
            }
            BikeOrderBean entity = bikeOrders.get(0);
            //判断开锁类型
            if (!entity.getLockType().equals("gps") && !TextUtils.isEmpty(entity.getMac())) {
                // The lock's key and password go into BleConfig's static fields before any
                // connect, so the BLE library uses them for this lock.
                BleConfig.key = ConvertUtils.stringToBytes(entity.getKey());
                BleConfig.password = ConvertUtils.stringToBytes(entity.getPassword());
                //如果当前设备已在连接状态
                if (App.getInstance().getConnectState() == 1 && targetMac.equalsIgnoreCase(entity.getMac())) {
                    LogUtils.info(CommandService.class.getSimpleName(), "已连接");
                    App.getInstance().getBleManager().openLock();
                    return;
                } else {
                    //搜索蓝牙设备
                    if (!deviceFound) {
                        App.getInstance().getBleManager().disconnect();
                        targetMac = entity.getMac().toUpperCase();
                        handler.sendEmptyMessage(9);
                    }
                }
            }
        }
    }

    /**
     * An empty command adds no "command" extra, so OPEN_OK, which is sent with "", arrives with no
     * extra.
     */
    private void sendCommandBroadcast(String op, String command) {
        Intent intent = new Intent(op);
        if (!TextUtils.isEmpty(command)) {
            intent.putExtra("command", command);
        }
        sendBroadcast(intent);
    }

    /**
     * Handles app requests and adapter state changes. OPEN and CLOSE record the requested lock
     * state and then run the same connect path as REFRESH.
     */
    private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.sunshine.notelockbike.api.OPEN":
                    lockStatus = 0;
                    SpUtils.putInt(getApplicationContext(), "lockStatus", 0);
                    connectPendingOrder();
                    break;
                case "com.sunshine.notelockbike.api.CLOSE":
                    lockStatus = 1;
                    SpUtils.putInt(getApplicationContext(), "lockStatus", 1);
                    connectPendingOrder();
                    break;
                case "com.sunshine.notelockbike.api.REFRESH":
                    connectPendingOrder();
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // The Integer.MIN_VALUE default matches no case, so an intent without the
                    // state extra is ignored, as are the turning-on and turning-off states.
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE)) {
                        case BluetoothAdapter.STATE_ON:
                            sendCommandBroadcast("com.sunshine.notelockbike.api.BLUETOOTH_CHANAGE", "0");
                            // Reconnects only when the stored connect state is 0, which
                            // onConnectFailed sets, so an already-ready link is not disturbed.
                            if (App.getInstance().getConnectState() == 0) {
                                connectPendingOrder();
                            }
                            break;
                        case BluetoothAdapter.STATE_OFF: {
                            lockStatus = -1;
                            SpUtils.putInt(getApplicationContext(), "lockStatus", -1);
                            sendCommandBroadcast("com.sunshine.notelockbike.api.BLUETOOTH_CHANAGE", "-1");
                        }
                        break;
                    }
                    break;
            }
        }
    };
    /**
     * Reacts to the BLE library's reply broadcasts, each of which triggers the next step of the
     * unlock sequence; "data" carries the reply payload, and whether it is empty chooses the
     * branch.
     */
    private BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String data = intent.getStringExtra("data");
            switch (action) {
                // A token reply means the link is usable. The UI gets BLE_CONNECT "2", and the
                // battery query follows 300 ms later.
                case "com.sunshine.blelibrary.config.token_action":
                    //如果成功连接到蓝牙后发出广播
                    sendCommandBroadcast("com.sunshine.notelockbike.api.BLE_CONNECT", "2");
                    //延迟执行查询电量
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            App.getInstance().getBleManager().queryBattery();
                        }
                    }, 300);
                    break;
                // An empty reply stores power 0; otherwise the value is parsed as hexadecimal, so
                // "5A" stores 90, and a non-hex value makes parseInt throw. The open command
                // follows 300 ms later.
                case "com.sunshine.blelibrary.config.battery_action":
                    //解析电量，无数据时记为0
                    if (TextUtils.isEmpty(data)) {
                        App.getInstance().setPower(0);
                    } else {
                        App.getInstance().setPower(Integer.parseInt(data, 16));
                    }
                    //延迟执行开锁命令
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            App.getInstance().getBleManager().openLock();
                        }
                    }, 300);
                    break;
                case "com.sunshine.blelibrary.config.open_action":
                    //响应开锁命令后的反馈
                    if (TextUtils.isEmpty(data)) {
                        if (!connecting) {
                            //执行查询锁状态命令
                            connecting = true;
                            App.getInstance().getBleManager().queryLockStatus();
                        } else {
                            sendCommandBroadcast("com.sunshine.notelockbike.api.PROGRESS_DIALOG", "1");
                        }
                    } else {
                        //开锁结束
                        sendCommandBroadcast("com.sunshine.notelockbike.api.OPEN_OK", "");
                    }
                    break;
                case "com.sunshine.blelibrary.config.lock_status_action":
                    // In "prepare" the result is final: empty reports "-2" and non-empty reports
                    // OPEN_OK. In any other state, an empty reply queries again unless the order
                    // is "using", which reports "2".
                    if (App.getInstance().getUseBean().getState().equals("prepare")) {
                        //未开锁状态
                        if (TextUtils.isEmpty(data)) {
                            //发出广播直接显示失败
                            sendCommandBroadcast("com.sunshine.notelockbike.api.PROGRESS_DIALOG", "-2");
                        } else {
                            //发出广播直接显示成功
                            sendCommandBroadcast("com.sunshine.notelockbike.api.OPEN_OK", "");
                        }
                    } else {
                        //非准备状态下获取到锁的状态
                        if (TextUtils.isEmpty(data)) {
                            //如果未处于使用中状态
                            if (!App.getInstance().getUseBean().getState().equals("using")) {
                                //重新查询锁状态
                                App.getInstance().getBleManager().queryLockStatus();
                            } else if (App.getInstance().getUseBean().getState().equals("using")) {
                                sendCommandBroadcast("com.sunshine.notelockbike.api.PROGRESS_DIALOG", "2");
                            }
                        } else {
                            //开锁结束
                            sendCommandBroadcast("com.sunshine.notelockbike.api.OPEN_OK", "");
                        }
                    }
                    break;
                case "com.sunshine.blelibrary.config.lock_result_action":
                    // Only a non-empty result resets the stored lock status to -1 and reports "2";
                    // an empty result is ignored.
                    if (!TextUtils.isEmpty(data)) {
                        SpUtils.putInt(getApplicationContext(), "lockStatus", -1);
                        sendCommandBroadcast("com.sunshine.notelockbike.api.PROGRESS_DIALOG", "2");
                    }
                    break;
            }
        }
    };

    /**
     * Replaces any pending timeout with a fresh 20-second one, so repeated scans never leave an
     * earlier timeout that could stop a newer scan.
     */
    private void startScan() {
        handler.removeMessages(10);
        handler.sendEmptyMessageDelayed(10, 20000);
        App.getInstance().getBleManager().startScan(new BleScanCallback() {
            @Override
            public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if (device == null || TextUtils.isEmpty(device.getAddress())) {
                    return;
                }
                LogUtils.info(CommandService.class.getSimpleName(), "device:" + device.getAddress());
                // The comparison ignores case, since scan addresses and the stored MAC may differ
                // in case. The first match cancels the timeout, stops the scan and posts 11 to
                // connect.
                if (targetMac.equalsIgnoreCase(device.getAddress())) {
                    deviceFound = true;
                    LogUtils.info(CommandService.class.getSimpleName(), "找到");
                    handler.removeMessages(10);
                    App.getInstance().getBleManager().stopScan();
                    handler.sendEmptyMessage(11);
                }
            }
        });
    }

    @Override
    public void onConnected() {
        LogUtils.debug(CommandService.class.getSimpleName(), "连接成功");
    }

    /**
     * Clearing targetMac, connecting and deviceFound lets the retry 2 s later rescan from scratch.
     * The retry repeats for as long as connects fail and an order exists.
     */
    @Override
    public void onConnectFailed(int code) {
        sendCommandBroadcast("com.sunshine.notelockbike.api.BLE_CONNECT", "-1");
        App.getInstance().setConnectState(0);
        LogUtils.debug(CommandService.class.getSimpleName(), "连接失败");
        targetMac = null;
        connecting = false;
        deviceFound = false;
        handler.removeMessages(1);
        //延迟后重新尝试连接
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectPendingOrder();
            }
        }, 2000);
    }

    /**
     * Connect state 1 lets a later connectPendingOrder for the same MAC open the lock directly.
     * The token request 1 s later continues the sequence through configReceiver.
     */
    @Override
    public void onDeviceReady(String deviceName, String mac) {
        App.getInstance().setConnectState(1);
        sendCommandBroadcast("com.sunshine.notelockbike.api.BLE_CONNECT", "1");
        handler.removeMessages(1);
        targetMac = mac;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                App.getInstance().getBleManager().requestToken();
            }
        }, 1000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * Both receivers and the upload thread live from onCreate to onDestroy, which undoes each of
     * them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(configReceiver, BleConfig.makeFilter());
        registerReceiver(commandReceiver, ApiConfig.makeFilter());
        uploadThread = new StateUploadThread();
        uploadThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (configReceiver != null) {
            unregisterReceiver(configReceiver);
            configReceiver = null;
        }
        if (commandReceiver != null) {
            unregisterReceiver(commandReceiver);
            commandReceiver = null;
        }
        if (uploadThread != null) {
            // The flag is cleared before interrupting. A thread woken from sleep then finds
            // running false at the loop check and exits.
            running = false;
            uploadThread.interrupt();
            uploadThread = null;
        }
        // Drops every pending message and delayed runnable (retries, scan timeout, delayed
        // commands), so none of them runs after the service is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 蓝牙状态上报至云平台
     */
    class StateUploadThread extends Thread {
        /**
         * Every 5 s while running, and only when a "phone" preference is stored, posts the first
         * queued UndoneOrderBean. The record is deleted only in onSuccess, so after a failure it
         * stays queued and is sent again on a later pass.
         */
        @Override
        public void run() {
            super.run();
            while (running) {
                try {
                    //没有登录则不上传
                    if (TextUtils.isEmpty(SpUtils.getString(getApplicationContext(), "phone"))) {
                        sleep(5000);
                        continue;
                    }
                    //不为空,检测是否有要上传的状态
                    List<UndoneOrderBean> list = App.getInstance().getDaoSession().getUndoneOrderBeanDao().loadAll();
                    if(list.size()>0) {
                        JSONObject obj = JsonRequestBuilder.getInstance().build(HttpMethod.UP_BLE_STATE.getValue());
                        obj.put("barcode",list.get(0).getBarcode());
                        obj.put("ordernum",list.get(0).getOrdernum());//订单号
                        // Latitude and longitude are sent as empty strings when App has no
                        // location yet.
                        obj.put("lat",App.getInstance().location==null?"":App.getInstance().location.getLatitude());
                        obj.put("lng",App.getInstance().location==null?"":App.getInstance().location.getLongitude());
                        obj.put("lockstate",list.get(0).getLockstate());
                        obj.put("power",App.getInstance().getPower());
                        obj.put("result",list.get(0).getResult());
                        obj.put("locktype",list.get(0).getLocktype());
                        obj.put("mac",list.get(0).getMac());
                        // The timestamp is in whole seconds, for example 1700000000123 ms becomes
                        // 1700000000.
                        obj.put("timestamp",System.currentTimeMillis() / 1000);
                        obj.put("shebeiid",list.get(0).getShebeiid());

                        HttpClient.post(ApiConfig.server(), new HttpClient.ResponseCallback() {
                            @Override
                            public void onSuccess(String content) {
                                App.getInstance().getDaoSession().getUndoneOrderBeanDao().delete(list.get(0));
                                sendCommandBroadcast("com.sunshine.notelockbike.api.CONNECT_CHANAGE", "");
                            }

                            @Override
                            public void onFailure(Request request, IOException exception) {
                            }
                        }, obj);
                    }
                    sleep(5000);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
