/*
 * Tests single screens, reached from the map or started directly: drawer menu entries, user info
 * and picture upload, deposit payment, WeChat pay results, fault reports, place search,
 * empty-field checks, the back key and the offline banner. Each test begins with a signed-in
 * rider. openMain loads that rider through BaseActivity.loadUser before it builds MainActivity.
 * next builds the activity that was started last, from its own intent, so a flow can be followed
 * screen by screen. WeChat calls are caught by record, which swaps an activity's wxApi field for a
 * proxy that keeps each request and reports failure.
 */
package com.zyq.bike.m.screens;

import static com.zyq.bike.m.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.location.*;
import android.net.*;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.fitsleep.sunshinelibrary.utils.PreferenceUtils;
import com.tencent.mm.opensdk.modelbase.*;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.*;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zyq.bike.m.AppTest;
import com.zyq.bike.m.activity.*;
import com.zyq.bike.m.application.App;
import com.zyq.bike.m.base.BaseActivity;
import com.zyq.bike.m.request.JsonRequestBuilder;
import com.zyq.bike.m.wxapi.WXPayEntryActivity;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;

public class ScreensTest extends AppTest {
    private static final String PHONE = "13800000000";
    private MainActivity main;

    @Before
    public void signInRider() {
        signIn(PHONE);
    }

    private void openMain() throws Exception {
        // Loading the rider first means MainActivity starts with App's UseBean already set.
        BaseActivity.loadUser(() -> { });
        idleUntil(() -> App.getInstance().getUseBean() != null);
        main = start(MainActivity.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Builds the activity class named in the next started intent, using that intent so its extras
     * arrive, and runs it through setup.
     */
    private static ActivityController<Activity> next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    /**
     * Scrolls first so the row has a view holder to click. Rows 2 and 5 open dialogs (share and
     * sign-out) instead of activities, so they return null.
     */
    private Activity menu(int item) throws Exception {
        RecyclerView list = main.findViewById(use_list_recycler);
        list.scrollToPosition(item);
        idle();
        list.findViewHolderForAdapterPosition(item).itemView.performClick();
        idle();
        return item == 2 || item == 5 ? null : next().get();
    }

    private static List<BaseReq> record(Activity activity) {
        List<BaseReq> sent = new ArrayList<>(); // refused, as without WeChat
        ReflectionHelpers.setField(activity, "wxApi", Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class[]{IWXAPI.class}, (proxy, method, args) -> sent.add((BaseReq) args[0]) && false));
        return sent;
    }

    @Test
    public void drawerMenu() throws Exception {
        // Plays a finished GPS ride on 10003 on the server before the map opens. That ride gives
        // the trip list its single 1.00 entry and the wallet its 9.00 balance (10 less 1).
        server.answer(JsonRequestBuilder.getInstance().build("getMac").put("barcode", "10003"));
        server.answer(JsonRequestBuilder.getInstance().build("gpsUnlock"));
        server.closeGpsLock("10003");
        openMain();
        Activity wallet = menu(0);
        idleUntil(() -> text(wallet, tv_wallet).equals("余额：9.00元\n押金：199.00元"));
        ListView trips = menu(1).findViewById(lv_stroke);
        idleUntil(() -> trips.getCount() == 1);
        assertTrue(trips.getItemAtPosition(0).toString().endsWith("  车辆 10003  1.00元"));
        Activity help = menu(3);
        assertEquals("用户指南", text(help, tv_title_bar));
        assertEquals("file:///android_asset/help.html", ((WebView) help.findViewById(wv_h5)).getUrl());
        assertEquals("单车 v1.0", text(menu(4), tv_about));
        List<BaseReq> sent = record(main);
        menu(2);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(tv_wx).performClick();
        share.findViewById(tv_pyq).performClick();
        for (int scene = 0; scene < 2; scene++) { // chat, moments
            assertEquals(scene, ((SendMessageToWX.Req) sent.get(scene)).scene);
        }
        menu(5);
        ShadowDialog.getLatestDialog().findViewById(bt_confirm).performClick();
        // Confirming sign-out clears the stored phone and the UseBean rows, and locks the drawer
        // closed again.
        assertEquals("", PreferenceUtils.getString(main, "phone"));
        assertEquals(0, App.getInstance().getDaoSession().getUseBeanDao().count());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                ((DrawerLayout) main.findViewById(drawer_layout)).getDrawerLockMode(Gravity.START));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decode for real
    public void userInfo() throws Exception {
        // An unverified rider, so the info screen shows the masked id card only after the edit
        // below.
        server.user(PHONE).userstate = "no";
        openMain();
        click(main, iv_head_icon);
        ActivityController<Activity> info = next();
        // Request code 9 with a real PNG counts as a picture and is uploaded. The server keeps it
        // under the rider's phone.
        shadowOf(info.get()).callOnActivityResult(9, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("src/main/res/mipmap-xhdpi/bike_icon.png"))));
        idleUntil(() -> server.pictures.containsKey(PHONE));
        shadowOf(info.get()).callOnActivityResult(1414, Activity.RESULT_OK, // not a picture: nothing changes
                new Intent().setData(Uri.fromFile(new File("src/main/assets/help.html"))));
        main.sendBroadcast(new Intent("com.sunshine.notelockbike.api.CONNECT_CHANAGE")); // the map reloads the rider
        idleUntil(() -> !PreferenceUtils.getString(main, "head").isEmpty());
        // A freshly built info screen shows the head picture that was stored in preferences.
        assertNotNull(((ImageView) start(UserInfoActivity.class).findViewById(iv_use_icon)).getDrawable());
        click(info.get(), rl_name);
        Activity edit = next().get();
        type(edit, et_name, "李四");
        type(edit, et_idcard, "110101199001011234");
        click(edit, bt_submit);
        idleUntil(edit::isFinishing);
        // Pausing and resuming reloads the rider. The 18-digit id keeps its first five and last
        // five digits, with six stars between them.
        info.pause().resume();
        assertEquals("11010******11234", text(info.get(), tv_use_state));
    }

    @Test
    public void deposit() throws Exception {
        server.user(PHONE).deposit = 0;
        openMain();
        click(main, tv_scan_qr);
        Activity deposit = next().get();
        List<BaseReq> sent = record(deposit);
        click(deposit, bt_pay);
        // Paying sends one PayReq. The proxy refuses it, which shows the install-WeChat toast and
        // leaves the deposit at 0.
        idleUntil(() -> sent.size() == 1);
        assertEquals("请先安装微信", toast());
        assertEquals(0, server.user(PHONE).deposit, 0);
        // The request's prepayId is marked paid on the server before the success broadcast, so the
        // deposit screen can finish and the wallet shows 199.
        server.markPaid(((PayReq) sent.get(0)).prepayId);
        deposit.sendBroadcast(new Intent("com.sunshine.notelockbike.api.WX_PAY").putExtra("pay", true));
        idleUntil(deposit::isFinishing);
        Activity wallet = menu(0);
        idleUntil(() -> text(wallet, tv_wallet).endsWith("押金：199.00元"));
    }

    @Test
    public void payResults() {
        String[] toasts = {"支付成功", "支付失败", "支付取消", "支付失败"};
        for (int i = 0; i < 4; i++) { // 0, -1, -2, another type
            BaseResp resp = i < 3 ? new PayResp() : new SendMessageToWX.Resp();
            // -i % 3 gives 0, -1, -2 and 0. The fourth response has code 0 but is not a PayResp,
            // and it still toasts failure.
            resp.errCode = -i % 3;
            start(WXPayEntryActivity.class).onResp(resp);
            assertEquals(toasts[i], toast());
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            // Only the successful PayResp leads to a final broadcast with pay set to true.
            assertEquals(i == 0, sent.get(sent.size() - 1).getBooleanExtra("pay", false));
        }
    }

    @Test
    public void faultReport() throws Exception {
        openMain();
        click(main, iv_post);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0); // 上传故障
        idle();
        Activity post = next().get();
        type(post, et_code, "10001");
        type(post, et_content, "车铃坏了");
        click(post, bt_submit);
        idleUntil(post::isFinishing);
        // The server logs the fault as the bike code followed by the text.
        assertTrue(server.logs.contains("fault 10001 车铃坏了"));
    }

    @Test
    public void search() throws Exception {
        Activity search = start(SearchActivity.class);
        Address place = new Address(null);
        place.setLatitude(39.9);
        place.setLongitude(116.4);
        // The shadow geocoder returns this one place for any query, so the typed name only has to
        // be non-empty.
        shadowOf((Geocoder) ReflectionHelpers.getField(search, "geocoder")).setFromLocation(Arrays.asList(place));
        type(search, et_search, "天安门");
        click(search, bt_search);
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("39.9 116.4", result.getDoubleExtra("latitude", 0) + " " + result.getDoubleExtra("longitude", 0));
    }

    @Test
    public void emptyFields() throws Exception {
        Activity edit = start(EditInfoActivity.class);
        // A name with no id card is enough to be refused.
        type(edit, et_name, "李四");
        click(edit, bt_submit);
        assertEquals("请填写姓名和身份证号", toast());
        click(start(SearchActivity.class), bt_search);
        assertEquals("请输入地点", toast());
        click(start(PostGzActivity.class), bt_submit);
        assertEquals("请描述故障", toast());
    }

    @Test
    public void backKey() throws Exception {
        openMain();
        DrawerLayout drawer = main.findViewById(drawer_layout);
        click(main, tv_user);
        // Each round lets the drawer slide finish, then checks whether it is open and presses
        // back. The first back closes the drawer, the second toasts, and the third, inside the
        // toast's window, moves the task to the back.
        for (boolean open : new boolean[]{true, false, false}) {
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                // Called by hand because nothing draws frames here. Without it, the drawer's slide
                // would never advance.
                drawer.computeScroll();
            }
            assertEquals(open, drawer.isDrawerOpen(Gravity.START));
            main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
        assertEquals("再按一次退出", toast());
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void networkBanner() throws Exception {
        openMain();
        ConnectivityManager manager = main.getSystemService(ConnectivityManager.class);
        // The real active network is read while the array is built, before null replaces it, so
        // the second round restores it and the banner hides again.
        for (NetworkInfo info : new NetworkInfo[]{null, manager.getActiveNetworkInfo()}) {
            shadowOf(manager).setActiveNetworkInfo(info);
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
            assertEquals(info == null ? View.VISIBLE : View.GONE, main.findViewById(tv_net).getVisibility());
        }
    }
}
