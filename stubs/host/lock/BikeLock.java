// Stand-in for the bike's Bluetooth LE lock (a device not to be had here), on Robolectric's Bluetooth shadows: it
// shows up in scans, takes a GATT connection and answers BleManager's AES commands by notification.
package lock;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.fitsleep.sunshinelibrary.utils.HexUtils;
import com.zyq.blelibrary.config.BleConfig;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BikeLock implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    public boolean open;
    private final byte[] key, password;
    private final int battery;
    private final Handler radio = new Handler(Looper.getMainLooper());
    private byte[] token;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;

    /** key and password in hex, battery in percent */
    public BikeLock(String address, String key, String password, int battery) {
        this.key = HexUtils.hexToBytes(key);
        this.password = HexUtils.hexToBytes(password);
        this.battery = battery;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(this);
        // The scan result has a fixed signal strength of -60 dBm, whereas a real lock's signal
        // changes with distance.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(new byte[]{2, 1, 6}), -60, 0));
    }

    @Override
    public void onNewGattConnection(final BluetoothGatt gatt) {
        this.gatt = gatt;
        token = null;
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(BleConfig.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BleConfig.WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(BleConfig.NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(BleConfig.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(g, c, status);
                receive(aes(Cipher.DECRYPT_MODE, c.getValue()));
            }
        });
        radio.post(new Runnable() {
            @Override
            public void run() {
                shadow.notifyConnection(gatt.getDevice().getAddress());
            }
        });
    }

    /** Closed by hand: the lock reports it to a connected phone. */
    public void close() {
        open = false;
        send("05080100");
    }

    /** command: type, code, data length, data; the token in bytes 12-15 */
    private void receive(byte[] command) {
        String type = HexUtils.bytesToHex(command).substring(0, 4);
        boolean tokenOk = Arrays.equals(Arrays.copyOfRange(command, 12, 16), token);
        if (type.equals("0601")) {
            token = new byte[4];
            new Random().nextBytes(token);
            send("060208" + HexUtils.bytesToHex(token) + "01020100");
        } else if (tokenOk && type.equals("0201")) {
            // The battery level always stays as given to the constructor, whereas a real lock's
            // level drops with use.
            send(String.format("020201%02X", battery));
        } else if (tokenOk && type.equals("0501")) {
            boolean right = Arrays.equals(Arrays.copyOfRange(command, 3, 3 + password.length), password);
            open |= right;
            send(right ? "05020100" : "05020101");
        } else if (tokenOk && type.equals("050E")) {
            send(open ? "050F0100" : "050F0101");
        }
    }

    /** Notifies the hex packet, zero-padded to 16 bytes and encrypted, if the phone is connected and listening. */
    public void send(String hex) {
        final byte[] value = aes(Cipher.ENCRYPT_MODE, HexUtils.hexToBytes(String.format("%-32s", hex).replace(' ', '0')));
        radio.post(new Runnable() {
            @Override
            public void run() {
                if (gatt != null && shadowOf(gatt).isConnected() && Arrays.equals(notify.getDescriptor(BleConfig.CCCD).getValue(),
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    notify.setValue(value);
                    app.onCharacteristicChanged(gatt, notify);
                }
            }
        });
    }

    private byte[] aes(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
