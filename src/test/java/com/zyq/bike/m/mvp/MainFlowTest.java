/*
 * Tests the map screen end to end against BikeServer. The flows covered are sign-in, bike markers
 * after a location fix or a place search, the checks made before a scan, and renting and returning
 * bikes either over BLE (through BikeLock instances) or through server pushes. Every test starts
 * MainActivity with start, which grants location and turns Bluetooth on. The tests then drive the
 * screen with clicks, scanner results, simulated fixes and broadcasts. They wait with idleUntil on
 * App state (the UseBean state, connect state, power) or on the newest order on the server. As the
 * assertions show, rider and order states pass through prepare, using, none, cancelled and failed.
 */
package com.zyq.bike.m.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.google.gson.Gson;
import com.amap.api.maps.model.Marker;
import com.zyq.bike.m.AppTest;
import com.zyq.bike.m.R;
import com.zyq.bike.m.activity.DepositActivity;
import com.zyq.bike.m.activity.MainActivity;
import com.zyq.bike.m.activity.UnLoginActivity;
import com.zyq.bike.m.activity.UserInfoActivity;
import com.zyq.bike.m.application.App;
import com.zyq.bike.m.bean.BikeOrderBean;
import com.zyq.bike.m.bean.UseBean;
import com.zyq.bike.m.service.CommandService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.TreeSet;

import lock.BikeLock;
import server.BikeServer;

public class MainFlowTest extends AppTest {
    /**
     * Bike 10001's lock: a BikeLock built with this MAC, key and password is the one found open
     * after 10001 is scanned.
     */
    private static final String MAC = "11:22:33:44:55:01", KEY = "3AC286411393C2F85CD21D833600F360", PASSWORD = "313233343536";
    /**
     * Kept so the sign-in test can destroy the first map once login has replaced it.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Grants fine location and turns the adapter on before setup, so the activity starts with both
     * available. If signIn gave the user a token, it also waits until App holds the loaded
     * UseBean.
     */
    private MainActivity start() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // server.user returns the record for this phone. An empty token means nobody signed in, so
        // no rider will ever load and waiting would only time out.
        if (server.user("13800000000").token.isEmpty()) {
            return controller.get();
        }
        idleUntil(() -> App.getInstance().getUseBean() != null);
        return controller.get();
    }

    /**
     * Clicks scan, takes the activity that the click started, and answers it with RESULT_OK and
     * the code in the "code" extra.
     */
    private static void scan(Activity activity, String code) {
        activity.findViewById(R.id.tv_scan_qr).performClick();
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("code", code));
    }

    private static String useState() {
        return App.getInstance().getUseBean().getState();
    }

    /**
     * Returns the state of the last order in the server's list, or "" when there are none, so idle
     * conditions can compare it without a size check.
     */
    private String lastOrderState() {
        List<BikeServer.Order> orders = server.orders();
        return orders.isEmpty() ? "" : orders.get(orders.size() - 1).state;
    }

    @Test
    public void signingInStartsTheMapWithTheRiderLoaded() throws Exception {
        MainActivity main = start();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Before anyone signs in, the start drawer is locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        // The fix is given before login. The map built after login later shows the bikes near this
        // point without a fix of its own.
        fix(main, 39.909, 116.397);
        main.findViewById(R.id.tv_user).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UnLoginActivity.class.getName(), intent.getComponent().getClassName());

        UnLoginActivity login = Robolectric.buildActivity(UnLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
        login.findViewById(R.id.bt_login).performClick();
        // Waits for login to finish, which happens only after the server has answered on another
        // thread.
        idleUntil(login::isFinishing);
        controller.destroy(); // the new task replaces the map, which lets go of its receiver and service
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.sunshine.notelockbike.api.PROGRESS_DIALOG")));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        // The new map is built from the intent that the login activity started.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        AMap map = ((com.amap.api.maps.MapView) main.findViewById(R.id.map_view)).getMap();
        idleUntil(() -> bikes(map).equals("[10001, 10002, 10003]"));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getDrawerLockMode(Gravity.START));
        assertEquals("13800000000", ((TextView) main.findViewById(R.id.tv_nice_name)).getText().toString());
        main.findViewById(R.id.tv_scan_qr).performClick(); // a new rider has paid no deposit
        assertEquals(DepositActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Runs pending posts, including the ButterKnife re-enable of clicks, so the head icon
        // click that follows is not swallowed.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.iv_head_icon).performClick();
        Activity info = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("13800000000", ((TextView) info.findViewById(R.id.tv_bind_phone)).getText().toString());
    }

    @Test
    public void aLocationFixShowsTheBikesNearIt() throws Exception {
        signIn("13800000000");
        MainActivity main = start();
        AMap map = ((com.amap.api.maps.MapView) main.findViewById(R.id.map_view)).getMap();
        fix(main, 39.909, 116.397);
        // The fix both loads the three bikes near it and moves the camera to its latitude.
        idleUntil(() -> bikes(map).equals("[10001, 10002, 10003]"));
        assertEquals(39.909, map.getCameraPosition().target.latitude, 1e-9);

        // A refresh starts an animation on the icon, and it stays until the bikes for the next fix
        // have loaded.
        main.findViewById(R.id.iv_refresh).performClick();
        assertNotNull(main.findViewById(R.id.iv_refresh).getAnimation());
        fix(main, 39.96, 116.46);
        // Only 10004 remains, so the markers from the first fix are removed rather than kept.
        idleUntil(() -> bikes(map).equals("[10004]"));
        assertNull(main.findViewById(R.id.iv_refresh).getAnimation());
    }

    @Test
    public void aSearchedPlaceMovesTheCameraAndLoadsTheBikesThere() throws Exception {
        signIn("13800000000");
        MainActivity main = start();
        main.findViewById(R.id.tv_search).performClick();
        // The search screen's result carries latitude and longitude extras. The map treats them
        // like a fix: the camera moves there and the bikes near that point load.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("latitude", 39.96).putExtra("longitude", 116.46));
        AMap map = ((com.amap.api.maps.MapView) main.findViewById(R.id.map_view)).getMap();
        idleUntil(() -> bikes(map).equals("[10004]"));
        assertEquals(116.46, map.getCameraPosition().target.longitude, 1e-9);
    }

    private static void fix(Activity activity, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix goes through the shadow LocationManager, so listeners on the GPS provider
        // receive it as a real update.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * Collects marker titles in a TreeSet so the string does not depend on marker order. For
     * example, titles 10002 and 10001 give "[10001, 10002]".
     */
    private static String bikes(AMap map) {
        TreeSet<String> bikes = new TreeSet<String>();
        for (Marker marker : map.getMapScreenMarkers()) bikes.add(marker.getTitle());
        return bikes.toString();
    }

    @Test
    public void scanningWaitsForDepositVerificationBalanceTheRideAndBluetooth() throws Exception {
        signIn("13800000000");
        MainActivity main = start();
        // The three cases are an unverified rider, a verified rider with a negative balance, and a
        // rider whose ride is already in use. All of them have a deposit of 99.
        String[] users = {"{deposit:'99',userstate:'no'}", "{deposit:'99',userstate:'yes',balance:'-1'}",
                "{deposit:'99',userstate:'yes',balance:'1',state:'using'}"};
        // Expected for each case: UserInfoActivity with no cz extra, DepositActivity with cz true,
        // and nothing started (with a toast instead).
        String[] opened = {"UserInfoActivity null", "DepositActivity true", "null"};
        for (int i = 0; i < users.length; i++) {
            App.getInstance().setUseBean(new Gson().fromJson(users[i], UseBean.class));
            main.findViewById(R.id.tv_scan_qr).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(main).getNextStartedActivity();
            // getShortClassName gives ".activity.DepositActivity", which the replace cuts to
            // "DepositActivity". The cz extra is appended, or "null" when it is absent, giving for
            // example "DepositActivity true".
            assertEquals(opened[i], next == null ? "null" : next.getComponent().getShortClassName().replace(".activity.", "")
                    + " " + (next.hasExtra("cz") ? next.getBooleanExtra("cz", false) : null));
        }
        assertEquals("已有订单在进行中", ShadowToast.getTextOfLatestToast());

        // A verified rider with no ride but with Bluetooth off: the scan starts nothing and shows
        // a dialog, and its positive button turns the adapter back on.
        App.getInstance().setUseBean(new Gson().fromJson(users[2].replace("using", "none"), UseBean.class));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        main.findViewById(R.id.tv_scan_qr).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void aBleBikeIsUnlockedByScanningAndReturnedByLockingIt() throws Exception {
        signIn("13800000000");
        MainActivity main = start();
        // The lock reports power 80, which App.getPower returns once the bike is open.
        BikeLock lock = new BikeLock(MAC, KEY, PASSWORD, 80);
        // Created here and destroyed at the end, so the service lives only for this test.
        ServiceController<CommandService> service = Robolectric.buildService(CommandService.class).create();
        scan(main, "10001");
        // The dialog is captured right after the scan, so the wait below checks that same dialog
        // and not a later one.
        Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil(() -> "using".equals(useState()) && !progress.isShowing());
        assertTrue(lock.open);
        assertEquals(80, App.getInstance().getPower());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(((TextView) popup.getContentView().findViewById(R.id.tv_car_id_order)).getText().toString().contains("使用中"));

        // Closing the lock ends the ride: the rider goes back to none, the ride popup hides and
        // the summary dialog opens with a 1 minute duration.
        lock.close();
        idleUntil(() -> "none".equals(useState()));
        assertFalse(popup.isShowing());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_result_content)).getText().toString()
                .startsWith("骑行总时长:1分钟"));

        // after the ride another bike opens; after a lock that refuses and a failed GPS unlock, the first one again
        BikeLock other = new BikeLock("11:22:33:44:55:02", "5C01211F291E0F4E0C1328253A60432A", "363534333231", 80);
        scan(main, "10002");
        idleUntil(() -> "using".equals(useState()) && other.open);
        other.close();
        idleUntil(() -> "none".equals(useState()));
        // Built with bike 10004's MAC and the shared PASSWORD, but with a key different from the
        // first lock's.
        BikeLock refusing = new BikeLock("11:22:33:44:55:04", "2904DF458CD62D3DD686FACFADDBAE7B", PASSWORD, 80);
        scan(main, "10004");
        // The scan of 10004 ends with the server's order cancelled and the rider back to none.
        idleUntil(() -> "cancelled".equals(lastOrderState()) && "none".equals(useState()));
        // With 10003 marked unreachable, its order ends as failed on the server, and the app
        // learns of it only from a push, hence deliverPushes.
        server.unreachable.add("10003");
        scan(main, "10003");
        idleUntil(() -> "failed".equals(lastOrderState()));
        deliverPushes();
        idleUntil(() -> "开锁失败，请换辆车试试".equals(ShadowToast.getTextOfLatestToast()) && "none".equals(useState()));
        scan(main, "10001");
        idleUntil(() -> "using".equals(useState()) && lock.open);
        // The refusing lock was never opened during any of these scans.
        assertFalse(refusing.open);
        service.destroy();
    }

    @Test
    public void bluetoothOffAsksToTurnItOnAndOnReconnectsThePendingOrder() throws Exception {
        signIn("13800000000");
        MainActivity main = start();
        new BikeLock(MAC, KEY, PASSWORD, 80);
        ServiceController<CommandService> service = Robolectric.buildService(CommandService.class).create();
        // A local BLE order for 10001 that holds the lock's MAC, key and password, so the app has
        // a pending bike to reconnect to.
        App.getInstance().getDaoSession().getBikeOrderBeanDao().insert(
                new BikeOrderBean(null, "1", MAC, "ble", "", "", "10001", KEY, PASSWORD, "S10001"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The shadow adapter is switched off and the matching state broadcast is sent by hand. The
        // receiver reacts with the dialog asking to turn Bluetooth on.
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Once STATE_ON arrives with the order pending, the app connects to the lock and App
        // reports connect state 1.
        idleUntil(() -> App.getInstance().getConnectState() == 1);
        service.destroy();
    }

    @Test
    public void aGpsBikeIsUnlockedAndReturnedThroughPushes() throws Exception {
        signIn("13800000000");
        MainActivity main = start();
        scan(main, "10003");
        // The server marks the GPS order using before the app knows. The app catches up only when
        // the pushes are delivered.
        idleUntil(() -> "using".equals(lastOrderState()));
        deliverPushes();
        idleUntil(() -> "using".equals(useState()));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertTrue(((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_car_id_order)).getText().toString().contains("10003"));

        // Closing the GPS lock on the server queues the push that ends the ride.
        server.closeGpsLock("10003");
        deliverPushes();
        idleUntil(() -> "none".equals(useState()));
        Dialog summary = ShadowDialog.getLatestDialog();
        assertTrue(summary.isShowing());
        // One minute costs 1.00, so the 10 that signIn set as the balance becomes 9.0.
        assertEquals("骑行总时长:1分钟\n行程花费:1.00元\n余额:9.0元\n",
                ((TextView) summary.findViewById(R.id.tv_result_content)).getText().toString());
        // Returning the bike also deletes the local order row.
        assertTrue(App.getInstance().getDaoSession().getBikeOrderBeanDao().loadAll().isEmpty());
        String app = RuntimeEnvironment.getApplication().getPackageName(); // the ride's summary stays in this app
        // Looks for a broadcast carrying a json extra and addressed to this package.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> sent.hasExtra("json") && app.equals(sent.getPackage())));
    }

    @Test
    public void anUnknownCodeDismissesTheProgressDialog() throws Exception {
        signIn("13800000000");
        MainActivity main = start();
        // 99999 is not a bike on the server. The progress dialog shows, then closes, and no local
        // order is stored.
        scan(main, "99999");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        idleUntil(() -> !progress.isShowing());
        assertTrue(App.getInstance().getDaoSession().getBikeOrderBeanDao().loadAll().isEmpty());

        // then a ble3 bike whose lock is out of reach: 20 s on, one GPS unlock
        scan(main, "10002");
        idleUntil(() -> "prepare".equals(useState()));
        // Instead of waiting 20 s, the ride's start time is moved 20 s back. A 1 s looper step
        // then lets the timed check see that the lock never answered.
        App.getInstance().setStartTime(App.getInstance().getStartTime() - 20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> "using".equals(lastOrderState()));
        // The half-second pause gives a second GPS unlock time to reach the server. The two
        // takePush calls then prove exactly one push, with state using, was queued.
        Thread.sleep(500);
        assertEquals("{\"state\":\"using\"}", server.takePush());
        assertNull(server.takePush());
    }

    @Test
    public void aFailedConfirmOpenIsSentLaterByTheUploadThread() throws Exception {
        signIn("13800000000");
        MainActivity main = start();
        scan(main, "10001");
        idleUntil(() -> "prepare".equals(useState()));
        System.setProperty("bike.server", "http://127.0.0.1:9/Handle");
        main.sendBroadcast(new Intent("com.sunshine.notelockbike.api.OPEN_OK"));
        idleUntil(() -> !App.getInstance().getDaoSession().getUndoneOrderBeanDao().loadAll().isEmpty());
        assertEquals("prepare", server.orders().get(0).state);

        // With the URL restored, creating CommandService sends the stored order: the table empties
        // and the rider becomes using.
        System.setProperty("bike.server", server.url());
        ServiceController<CommandService> service = Robolectric.buildService(CommandService.class).create();
        idleUntil(() -> App.getInstance().getDaoSession().getUndoneOrderBeanDao().loadAll().isEmpty());
        idleUntil(() -> "using".equals(useState()));
        service.destroy();
    }
}
