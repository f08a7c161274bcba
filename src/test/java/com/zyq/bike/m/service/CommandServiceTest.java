/*
 * Checks that opening fails for a lock that is absent and for a wrong password. order() stores one
 * order for an address. open() broadcasts the OPEN request, and commands() advances the main
 * looper's fake clock, then returns the app's prefixed broadcasts as pairs of action suffix and
 * command. A lock answers only where a BikeLock was built.
 */
package com.zyq.bike.m.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.zyq.bike.m.AppTest;
import com.zyq.bike.m.application.App;
import com.zyq.bike.m.bean.BikeOrderBean;
import com.zyq.bike.m.bean.UseBean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lock.BikeLock;

public class CommandServiceTest extends AppTest {
    private static final String API = "com.sunshine.notelockbike.api.", KEY = "3A60432A5C01211F291E0F4E0C132825";
    /**
     * JUnit builds a new instance for each test method, so each test gets a freshly created
     * service, which stopService destroys.
     */
    private final ServiceController<CommandService> service = Robolectric.buildService(CommandService.class).create();

    @After
    public void stopService() {
        service.destroy();
    }

    private static void order(String mac, String password) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Clearing first leaves exactly one order, so the second call replaces the first order.
        App.getInstance().getDaoSession().getBikeOrderBeanDao().deleteAll();
        App.getInstance().getDaoSession().getBikeOrderBeanDao().insert(
                new BikeOrderBean(null, "1", mac, "ble", "", "", "10001", KEY, password, "S10001"));
        App.getInstance().setUseBean(new Gson().fromJson("{state:'prepare'}", UseBean.class));
    }

    private static List<String> commands(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        List<String> commands = new ArrayList<>();
        // The recorded broadcasts pile up for the whole test, the OPEN requests included, hence
        // the filter.
        for (Intent intent : shadowOf(App.getInstance()).getBroadcastIntents()) {
            if (intent.getAction().startsWith(API) && !intent.getAction().equals(API + "OPEN")) {
                commands.add(intent.getAction().substring(API.length()) + " " + intent.getStringExtra("command"));
            }
        }
        return commands;
    }

    private static List<String> open(long seconds) {
        App.getInstance().sendBroadcast(new Intent(API + "OPEN"));
        return commands(seconds);
    }

    @Test
    public void aMissingLockOrAWrongPasswordFails() {
        // No BikeLock is built for this address. 21 fake seconds give the attempt time to end with
        // one progress broadcast and no BLE_CONNECT.
        order("11:22:33:44:55:09", "313233343536");
        assertEquals(Arrays.asList("PROGRESS_DIALOG -1"), open(21));

        // refused: the status query finds it closed (-2); refused again on this connection: 1
        new BikeLock("11:22:33:44:55:01", KEY, "313233343536", 80);
        order("11:22:33:44:55:01", "363534333231");
        assertEquals(Arrays.asList("PROGRESS_DIALOG -1", "BLE_CONNECT 1", "BLE_CONNECT 2", "PROGRESS_DIALOG -2"), open(3));
        // The list keeps earlier broadcasts, so index 4 is the first broadcast after the four
        // checked above.
        assertEquals("PROGRESS_DIALOG 1", open(1).get(4));
    }
}
