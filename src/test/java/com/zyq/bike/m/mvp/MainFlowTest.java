package com.zyq.bike.m.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.zyq.bike.m.AppTest;
import com.zyq.bike.m.R;
import com.zyq.bike.m.activity.MainActivity;
import com.zyq.bike.m.activity.UnLoginActivity;
import com.zyq.bike.m.application.App;
import com.zyq.bike.m.service.CommandService;
import com.zyq.bike.m.mvp.view.MainView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class MainFlowTest extends AppTest {
    private ActivityController<MainActivity> controller;

    private MainActivity start() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        if (server.user("13800000000").token.isEmpty()) return controller.get();
        idleUntil(() -> App.getInstance().getUseBean() != null);
        return controller.get();
    }

    private static void scan(Activity activity, String code) {
        activity.findViewById(R.id.tv_scan_qr).performClick();
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("code", code));
    }

    private static String useState() {
        return App.getInstance().getUseBean().getState();
    }

    @Test
    public void signingInUnlocksTheDrawer() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.tv_user).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UnLoginActivity.class.getName(), intent.getComponent().getClassName());

        UnLoginActivity login = Robolectric.buildActivity(UnLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
        login.findViewById(R.id.bt_login).performClick();
        idleUntil(login::isFinishing);
        controller.pause().resume();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
    }

    @Test
    public void aLocationFixShowsTheBikesNearIt() throws Exception {
        signIn("13800000000");
        MainActivity main = start();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.909);
        fix.setLongitude(116.397);
        LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(fix);
        AMap map = ((com.amap.api.maps.MapView) main.findViewById(R.id.map_view)).getMap();
        idleUntil(() -> map.getMapScreenMarkers().size() > 0);
        TreeSet<String> bikes = new TreeSet<String>();
        for (Marker marker : map.getMapScreenMarkers()) bikes.add(marker.getTitle());
        assertEquals("[10001, 10002, 10003]", bikes.toString());
        assertEquals(39.909, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void aGpsBikeIsUnlockedAndReturnedThroughPushes() throws Exception {
        signIn("13800000000");
        MainActivity main = start();
        scan(main, "10003");
        idleUntil(() -> "prepare".equals(useState()) && !server.orders().isEmpty());
        deliverPushes();
        idleUntil(() -> "using".equals(useState()));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertTrue(((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_car_id_order)).getText().toString().contains("10003"));

        server.closeGpsLock("10003");
        deliverPushes();
        idleUntil(() -> "none".equals(useState()));
        Dialog summary = ShadowDialog.getLatestDialog();
        assertTrue(summary.isShowing());
        assertEquals("骑行总时长:1分钟\n行程花费:1.00元\n余额:9.0元\n",
                ((TextView) summary.findViewById(R.id.tv_result_content)).getText().toString());
        assertTrue(App.getInstance().getDaoSession().getBikeOrderBeanDao().loadAll().isEmpty());
    }

    @Test
    public void anUnknownCodeDismissesTheProgressDialog() throws Exception {
        signIn("13800000000");
        MainActivity main = start();
        scan(main, "99999");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        idleUntil(() -> !progress.isShowing());
        assertTrue(App.getInstance().getDaoSession().getBikeOrderBeanDao().loadAll().isEmpty());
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

        System.setProperty("bike.server", server.url());
        ServiceController<CommandService> service = Robolectric.buildService(CommandService.class).create();
        idleUntil(() -> App.getInstance().getDaoSession().getUndoneOrderBeanDao().loadAll().isEmpty());
        idleUntil(() -> "using".equals(useState()));
        service.destroy();
    }

    @Test
    public void theServerRefusesAWrongTokenAndAnUnknownCode() throws Exception {
        signIn("13800000000");
        List<String> failures = new ArrayList<String>();
        MainPresenter presenter = new MainPresenter((MainView) Proxy.newProxyInstance(MainView.class.getClassLoader(),
                new Class<?>[]{MainView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onRequestResult")) failures.add(args[0] + " " + args[1]);
                    return null;
                }));
        presenter.requestUnlock("99999");
        idleUntil(() -> failures.size() == 1);
        server.user("13800000000").token = "another";
        presenter.refreshUseState();
        idleUntil(() -> failures.size() == 2);
        assertEquals("[GET_MAC 2001, GET_USER_INFO 1002]", failures.toString());
    }
}
