/*
 * Feeds thirteen packets from a simulated BikeLock through BleManager. It checks that each packet
 * yields one broadcast, in sending order, with the expected action and data extra, and that the
 * manager ends up with the expected token and version. Both ends share one key, set on BleConfig
 * before connecting.
 */
package com.zyq.blelibrary.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.fitsleep.sunshinelibrary.utils.HexUtils;
import com.zyq.bike.m.AppTest;
import com.zyq.bike.m.application.App;
import com.zyq.blelibrary.callback.ConnectCallback;
import com.zyq.blelibrary.config.BleConfig;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lock.BikeLock;

public class BleManagerTest extends AppTest {
    @Test
    public void eachNotificationReachesItsHandler() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // z is 24 hex zeros, twelve bytes. Data extras come out as 16 bytes, so the two-byte
        // packet 0A0B is expected as 0A0B followed by 28 zeros.
        String key = "3A60432A5C01211F291E0F4E0C132825", z = "000000000000000000000000";
        BikeLock lock = new BikeLock("11:22:33:44:55:01", key, "313233343536", 80);
        BleConfig.key = HexUtils.hexToBytes(key);
        BleManager.getInstance().connect("11:22:33:44:55:01", new ConnectCallback() {
            public void onConnected() {
            }

            public void onConnectFailed(int code) {
            }

            public void onDeviceReady(String deviceName, String mac) {
            }
        });
        List<String> broadcasts = new ArrayList<>();
        for (String packet : new String[]{"0602080A0B0C0D01020300", "02020150", "020201FF", "05020100", "05020101",
                "050F0101", "05080100", "050D0101", "05050101", "07030101", "CB070101", "03020101", "0A0B"}) {
            lock.send(packet);
        }
        // Runs what the sends queued on the main looper, so the broadcasts are recorded before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent intent : shadowOf(App.getInstance()).getBroadcastIntents()) {
            // Drops a fixed 31-character action prefix. A missing data extra prints as null, an
            // empty one as nothing.
            broadcasts.add(intent.getAction().substring(31) + " " + intent.getStringExtra("data"));
        }
        assertEquals(Arrays.asList("token_action null", "battery_action 50", "battery_action ", "open_action 05020100" + z,
                "open_action ", "lock_status_action ", "lock_result_action 05080100" + z, "close_action ",
                "password_action ", "aq_action ", "SEND_AQ_ACTION null", "UPDATE_VERSION_ACTION ",
                "BLE_DATA 0A0B0000" + z), broadcasts);
        // The expected token 0A0B0C0D is bytes 3 to 6 of the first packet.
        assertEquals("0A0B0C0D 2.3", HexUtils.bytesToHex(BleManager.getInstance().token) + " " + BleManager.getInstance().version);
    }
}
