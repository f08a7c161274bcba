/*
 * Runs the main map screen of a bike-rental client: it shows nearby bikes as markers, tracks the
 * user's current ride, and drives scanning a code to unlock a bike. onCreate builds the views, map
 * and order popup, binds CommandService and registers a receiver for lock and Bluetooth
 * broadcasts. MainPresenter does the network work and answers through the MainView callbacks,
 * which redraw markers, the popup and dialogs. Unlock progress is a self-rescheduling loop of
 * handler message 4 that reads App.unlockStep; the scan sets it to 0, then onMacLoaded, the
 * OPEN_OK broadcast and onOrderExecuted advance it. State shared with the rest of the app lives in
 * App: the last location, the current UseBean, the unlock start time and the DAO session.
 */
package com.zyq.bike.m.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.fitsleep.sunshinelibrary.callback.OnDialogListener;
import com.fitsleep.sunshinelibrary.callback.OnItemClickListener;
import com.fitsleep.sunshinelibrary.utils.ActivityUtils;
import com.fitsleep.sunshinelibrary.utils.AnimUtils;
import com.fitsleep.sunshinelibrary.utils.BitmapUtils;
import com.fitsleep.sunshinelibrary.utils.ConvertUtils;
import com.fitsleep.sunshinelibrary.utils.FileUtils;
import com.fitsleep.sunshinelibrary.utils.IntentUtils;
import com.fitsleep.sunshinelibrary.utils.LocationUtils;
import com.fitsleep.sunshinelibrary.utils.LogUtils;
import com.fitsleep.sunshinelibrary.utils.PhoneUtils;
import com.fitsleep.sunshinelibrary.utils.PreferenceUtils;
import com.fitsleep.sunshinelibrary.utils.TimeUtils;
import com.fitsleep.sunshinelibrary.utils.ToastUtils;
import com.fitsleep.sunshinelibrary.view.AlertView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zyq.bike.m.R;
import com.zyq.bike.m.adapter.UserMenuAdapter;
import com.zyq.bike.m.api.ApiConfig;
import com.zyq.bike.m.api.HttpClient;
import com.zyq.bike.m.api.HttpMethod;
import com.zyq.bike.m.application.App;
import com.zyq.bike.m.base.BaseActivity;
import com.zyq.bike.m.base.BaseH5Activity;
import com.zyq.bike.m.bean.BikeOrderBean;
import com.zyq.bike.m.bean.CarListBean;
import com.zyq.bike.m.bean.MacBean;
import com.zyq.bike.m.bean.UndoneOrderBean;
import com.zyq.bike.m.bean.UseBean;
import com.zyq.bike.m.mvp.MainPresenter;
import com.zyq.bike.m.mvp.view.MainView;
import com.zyq.bike.m.util.DialogHelper;
import com.zyq.bike.m.service.CommandService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zxing.android.view.QrCodeActivity;

public class MainActivity extends BaseActivity implements AMapLocationListener, AMap.OnCameraChangeListener,
        AMap.OnMarkerClickListener, LocationSource, RouteSearch.OnRouteSearchListener, MainView {
    @BindView(R.id.map_view)
    MapView mMapView;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.rl_title_main)
    RelativeLayout rlTitleMain;

    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;

    @BindView(R.id.iv_location)
    ImageView ivLocation;
    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;
    @BindView(R.id.use_list_recycler)
    RecyclerView useListRecycler;

    @BindView(R.id.tv_net)
    TextView tvNet;

    @BindView(R.id.tv_user)
    ImageView tvUser;
    @BindView(R.id.tv_search)
    ImageView tvSearch;

    @BindView(R.id.iv_head_icon)
    ImageView ivHeadIcon;

    @BindView(R.id.tv_nice_name)
    TextView tvNiceName;

    @BindView(R.id.tv_scan_qr)
    TextView tvScanQr;

    @BindView(R.id.iv_post)
    ImageView ivPost;

    /**
     * Zoom used when centring on the user or a searched point. During a ride the camera instead
     * zooms to two levels below the map's maximum.
     */
    private float zoomLevel = 15;
    /**
     * Time of the last back press that showed the exit toast. A second press within 2000 ms of it
     * leaves the screen.
     */
    private long lastBackPressTime = 0;

    /**
     * Filled by onWalkRouteSearched with every polyline point of the first walking path, and
     * cleared at the start of each handled result.
     */
    private List<LatLng> routePoints = new ArrayList<LatLng>();
    /**
     * Maps a lock id to the marker last added for it. updateCarMarkers reuses a stored marker's
     * options, so a known bike keeps its icon and title when it moves.
     */
    private Map<String, Marker> markers = new HashMap<String, Marker>();

    private Marker selectedMarker = null;

    /**
     * Handed in by the map in activate and cleared in deactivate. onLocationChanged passes
     * locations to it so the map draws its location layer.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;

    /**
     * True while an order is preparing or running. While it is set, camera moves and search
     * results stop loading bike markers.
     */
    private boolean inUse = false;
    private AMap aMap;

    private boolean pendingCameraMove = false;


    /**
     * screenCenter and cameraCentered together make handler message 3 animate the camera only for
     * the first good location. Later locations do not pull the map away from where the user
     * panned.
     */
    private Point screenCenter;

    private boolean cameraCentered = false;


    /**
     * These views live inside the order popup; initOrderPopup finds them once and updateUseState
     * fills them.
     */
    private TextView carIdText;
    private TextView carStartText;

    private TextView moneyText;

    private PopupWindow orderPopup;

    private IWXAPI wxApi;

    /**
     * Created in initViews as not cancellable by back or outside touch. Command results that end
     * the order dismiss it, and onReturnSuccess changes its message and then dismisses it.
     */
    private ProgressDialog progressDialog;

    private MainPresenter presenter;

    /**
     * Spinner dialog shown from the scan until unlocking finishes or times out. Its progress bar
     * is what updateProgress moves.
     */
    private Dialog loadingDialog;

    private ProgressBar progressBar;


    /**
     * Rebuilt on every tap of the share menu item; the cancel button dismisses it and drops the
     * reference.
     */
    private Dialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draglayout);
        ButterKnife.bind(this);

        // Registered once here; the share dialog's buttons send their requests through this
        // instance.
        wxApi = WXAPIFactory.createWXAPI(this, ApiConfig.WX_APP_ID);
        wxApi.registerApp(ApiConfig.WX_APP_ID);

        mMapView.onCreate(savedInstanceState);

        initViews();
        initUserMenu();
        initOrderPopup();
        initMap();
        // Restores the stored ride state into App before the first location arrives and triggers a
        // refresh.
        bindCommandService();

        // Registered for the whole life of the activity and unregistered in onDestroy.
        registerReceiver(commandReceiver, ApiConfig.makeIntentFilter());

        // Runs two seconds after creation. Only a logged-in user, meaning one with a non-empty
        // stored phone, gets a profile reload and the cached avatar.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 获取个人信息
                if (!TextUtils.isEmpty(PreferenceUtils.getString(getApplicationContext(), "phone"))) {
                    presenter.loadUserInfo();
                    // 获取头像
                    Bitmap bitmap = BitmapUtils.base64ToBitmap(PreferenceUtils.getString(getApplicationContext(), "head"));

                    // The cached avatar may be missing or fail to decode, and then the title
                    // button keeps its default image.
                    if (bitmap != null) {
                        tvUser.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));
                    }
                }

            }
        }, 2000);
    }

    /**
     * Records the current order's lock state in the undone-order table, and does nothing unless a
     * bike order is stored. If an undone record exists, only its first row is updated. Otherwise a
     * new row is built from the first bike order, the current location and the battery power.
     * Times are Unix seconds, so 12345678 ms is stored as "12345".
     */
    private void saveOrderState(final String openClose, String result) {

        List<BikeOrderBean> bikeDb = App.getInstance().getDaoSession().getBikeOrderBeanDao().loadAll();
        List<UndoneOrderBean> undoneDb = App.getInstance().getDaoSession().getUndoneOrderBeanDao().loadAll();

        if (bikeDb.size() > 0) {
            if (undoneDb.size() > 0) {
                UndoneOrderBean undoneOrderBean = undoneDb.get(0);

                undoneOrderBean.setLockstate(openClose);
                undoneOrderBean.setResult(result);
                // A stop time is stamped only for "close"; any other state clears it.
                undoneOrderBean.setStopTime(openClose.equals("close") ? String.valueOf(System.currentTimeMillis() / 1000) : "");

                App.getInstance().getDaoSession().getUndoneOrderBeanDao().update(undoneOrderBean);
            } else {
                final UndoneOrderBean undoneBean = new UndoneOrderBean();
                undoneBean.setOrdernum(bikeDb.get(0).getOrderNumber());
                undoneBean.setBarcode(bikeDb.get(0).getBarcode());
                // With no known location, lat and lng are stored as empty strings instead of
                // failing.
                undoneBean.setLat(App.getInstance().location == null ? "" : (App.getInstance().location.getLatitude() + ""));
                undoneBean.setLng(App.getInstance().location == null ? "" : (App.getInstance().location.getLongitude() + ""));
                undoneBean.setLockstate(openClose);
                undoneBean.setPower(App.getInstance().getPower() + "");
                undoneBean.setResult(result);
                undoneBean.setLocktype(bikeDb.get(0).getLockType());
                undoneBean.setMac(bikeDb.get(0).getMac());
                undoneBean.setStartTime(String.valueOf(System.currentTimeMillis() / 1000));
                undoneBean.setStopTime("");
                undoneBean.setShebeiid(bikeDb.get(0).getShebeiid());
                App.getInstance().getDaoSession().getUndoneOrderBeanDao().insert(undoneBean);
            }
        }
    }

    /**
     * Called with the presenter's bike list. The map is cleared on every call, so each refresh
     * re-adds every marker rather than moving existing ones.
     */
    private void updateCarMarkers(List<CarListBean.ResultEntity> carListBean) {
        aMap.clear(true);
        // During a ride no bikes are drawn, and the camera only zooms in on the user.
        if (inUse) {
            if (App.getInstance().location != null) { // 动画移动的地图中心点
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(App.getInstance().location.getLatitude(), App.getInstance().location.getLongitude()),
                        aMap.getMaxZoomLevel() - 2));
            }
        } else {
            for (CarListBean.ResultEntity carBean : carListBean) {
                // For a lock id already seen, the previous marker's options are reused with the
                // new position, and the map entry is replaced by the newly added marker.
                if (markers.containsKey(carBean.getLockid())) {
                    MarkerOptions options = markers.get(carBean.getLockid()).getOptions();
                    options.position(new LatLng(
                            Double.parseDouble(carBean.getLat()),
                            Double.parseDouble(carBean.getLng())));
                    markers.put(carBean.getLockid(), aMap.addMarker(options));
                } else {
                    // A new lock id gets the bike icon, the lock id as title and a fixed snippet.
                    // Both coordinates must parse as doubles, or parseDouble throws and the
                    // remaining bikes are not drawn.
                    MarkerOptions options = new MarkerOptions();
                    options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.bike_icon)));
                    options.position(new LatLng(Double.parseDouble(carBean
                            .getLat()), Double.parseDouble(carBean.getLng())));
                    options.title(carBean.getLockid());
                    options.snippet("car_type");
                    markers.put(carBean.getLockid(), aMap.addMarker(options));
                }
            }
        }
    }

    /**
     * Applies the server's order state to the screen. "prepare" and "using" lock the map onto the
     * user and show the order popup below the title bar. "none" hides the popup, drops pending
     * message 5 and reloads bikes near the user. Any other state leaves everything unchanged.
     * getState must not be null, because switching on a null string throws.
     */
    private void updateUseState(UseBean useBean) {
        switch (useBean.getState()) {
            case "prepare":
            case "using":
                inUse = true;
                aMap.clear(true);
                if ("using".equals(useBean.getState())) {
                    carIdText.setText(Html.fromHtml("车辆(编号<font color='#db2e3a'>" + useBean.getLockid() + "</font>)使用中"));
                } else {
                    carIdText.setText(Html.fromHtml("车辆(编号<font color='#db2e3a'>" + useBean.getLockid() + "</font>)准备中"));
                }
                // Starttime must parse as a long before TimeUtils formats it.
                carStartText.setText(TimeUtils.formatTime(Long.parseLong(useBean.getStarttime())));
                moneyText.setText(useBean.getMoney());

                App.getInstance().getDaoSession().getRecordDao().deleteAll();

                // The guard stops repeated state refreshes from showing the popup again while it
                // is already open.
                if (!orderPopup.isShowing()) {
                    orderPopup.showAsDropDown(rlTitleMain);
                }
                if (App.getInstance().location != null) { // 动画移动的地图中心点
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(App.getInstance().location.getLatitude(), App.getInstance().location.getLongitude()),
                            aMap.getMaxZoomLevel() - 2));
                }
                break;
            case "none":
                inUse = false;
                handler.removeMessages(5);
                if (orderPopup.isShowing()) {
                    orderPopup.dismiss();
                }
                // Without a known location, "none" only hides the popup; no bikes load until the
                // camera next moves.
                if (App.getInstance().location != null) { // 动画移动的地图中心点
                    presenter.loadCarList(App.getInstance().location.getLatitude(), App.getInstance().location.getLongitude());
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(App.getInstance().location.getLatitude(), App.getInstance().location.getLongitude()),
                            zoomLevel));
                }
                break;
        }
    }

    /**
     * Handles the PROGRESS_DIALOG broadcast by its command extra. "-1", "-2" and "1" close both
     * dialogs and cancel the order, and "-1" also shows a toast. "2" confirms a close. "3" and "5"
     * close the spinner and refresh the ride state. "4" shows the result text from the json extra.
     * Any other value is ignored.
     */
    private void handleCommandResult(Intent data) {
        String command = data.getStringExtra("command");
        if ("-1".equals(command)) {
            ToastUtils.show("搜索不到，请重启蓝牙再试");
            presenter.uploadLog("搜索不到，取消订单", "1006");
            loadingDialog.dismiss();
            progressDialog.dismiss();

            presenter.cancelOrder();

        } else if ("-2".equals(command)) {
            presenter.uploadLog("关锁状态并且订单待确认，取消订单", "1006");
            loadingDialog.dismiss();
            progressDialog.dismiss();
            presenter.cancelOrder();
        } else if ("1".equals(command)) {
            presenter.uploadLog("锁反馈开锁失败，取消订单", "1006");
            loadingDialog.dismiss();
            progressDialog.dismiss();

            presenter.cancelOrder();
        } else if ("2".equals(command)) {

            presenter.uploadLog("上锁成功", "1008");
            presenter.confirmClose();
        } else if ("3".equals(command)) {
            presenter.uploadLog("GPS开锁失败", "1006");
            ToastUtils.show("开锁失败，请换辆车试试");
            loadingDialog.dismiss();
            presenter.refreshUseState();

        } else if ("4".equals(command)) {
            presenter.uploadLog("推送收到上锁成功", "1008");
            showResultDialog(data.getStringExtra("json"));
        } else if ("5".equals(command)) {
            presenter.uploadLog("GPS开锁成功", "1006");
            loadingDialog.dismiss();
            presenter.refreshUseState();
        }
    }

    /**
     * Refreshes the ride state before showing the dialog, so the map and popup already show the
     * new state while the user reads the message.
     */
    private void showResultDialog(String content) {
        presenter.refreshUseState();
        final Dialog dialog = DialogHelper.createDialog(MainActivity.this, R.layout.dialog_result, 1);
        ((TextView) dialog.findViewById(R.id.tv_result_content)).setText(content);
        dialog.findViewById(R.id.bt_ok_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Besides the location check and the offline banner, this creates the presenter, the dialog
     * helper and both dialogs that later callbacks dismiss. It must therefore run before any
     * presenter callback can arrive.
     */
    private void initViews() {
        // Only prompts; setup continues even if location services stay off.
        if (!LocationUtils.isLocationEnabled(this)) {
            ToastUtils.show("需要打开定位服务");
            LocationUtils.openLocationSettings(this);
        }

        ActivityUtils.setup(this);
        presenter = new MainPresenter(this);
        DialogHelper.init(this);
        loadingDialog = DialogHelper.createDialog(this, R.layout.dialog_progress_spinner, 0);
        progressBar = (ProgressBar) loadingDialog.findViewById(R.id.pb_progressbar);
        progressDialog = new ProgressDialog(this, 0);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Sets the initial state of the offline banner; onNetworkChanged keeps it current after
        // that.
        if (isNetworkConnected()) {
            tvNet.setVisibility(View.GONE);
        } else {
            tvNet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the last stored UseBean into App before binding, so scanQr and the OPEN_OK handler see
     * a ride state before the server answers. BIND_AUTO_CREATE starts the service if needed. The
     * connection callbacks are empty, so the binding only keeps the service running for this
     * activity.
     */
    private void bindCommandService() {

        List<UseBean> useDb = App.getInstance().getDaoSession().getUseBeanDao().loadAll();
        if (useDb.size() > 0) {
            App.getInstance().setUseBean(useDb.get(0));
        }

        if (bindService(new Intent(this, CommandService.class), commandConnection, BIND_AUTO_CREATE)) {
            LogUtils.d("app", "绑定通讯服务成功");
        }
    }

    /**
     * The null check lets this run more than once, while setupMapStyle runs only for the first
     * map.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mMapView.getMap();
            setupMapStyle();
        }
    }

    /**
     * The drawer opens only when a phone is stored; onResume checks this again each time the
     * screen returns.
     */
    private void initUserMenu() {
        String phone = PreferenceUtils.getString(getApplicationContext(), "phone");
        if (!TextUtils.isEmpty(phone)) {
            presenter.initUserData();
            tvNiceName.setText(phone);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        LinearLayoutManager manager = new LinearLayoutManager(this);
        useListRecycler.setLayoutManager(manager);
        useListRecycler.setHasFixedSize(true);
        useListRecycler.setItemAnimator(new DefaultItemAnimator());
        UserMenuAdapter adapter = new UserMenuAdapter(this);
        useListRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object data, int position) {
                // Positions follow the adapter's item order: 0 opens WalletActivity, 1 opens
                // StrokeActivity, 2 the share dialog, 3 the help page, 4 AboutActivity and 5 the
                // logout confirmation.
                switch (position) {
                    case 0:
                        IntentUtils.startActivity(MainActivity.this, WalletActivity.class);
                        break;
                    case 1:
                        IntentUtils.startActivity(MainActivity.this, StrokeActivity.class);
                        break;
                    case 2:
                        shareDialog = DialogHelper.createDialog(MainActivity.this, R.layout.dialog_share, 1);
                        shareDialog.setCancelable(true);
                        shareDialog.setCanceledOnTouchOutside(true);

                        // Both share buttons send a share request built by DialogHelper, with 0
                        // for one button and 1 for the other. They leave the dialog open; only
                        // cancel closes it.
                        shareDialog.findViewById(R.id.tv_wx).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                wxApi.sendReq(DialogHelper.createShareRequest(MainActivity.this, 0));
                            }
                        });
                        shareDialog.findViewById(R.id.tv_pyq).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                wxApi.sendReq(DialogHelper.createShareRequest(MainActivity.this, 1));
                            }
                        });
                        shareDialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareDialog.dismiss();
                                shareDialog = null;
                            }
                        });
                        shareDialog.show();
                        break;
                    case 3:
                        // Uses the same name and url extras as the help item in post()'s action
                        // sheet.
                        Bundle bundle = new Bundle();
                        bundle.putString("name", getString(R.string.usehelp));
                        bundle.putString("url", "help.html");
                        IntentUtils.startActivityWithBundle(MainActivity.this, BaseH5Activity.class, bundle);
                        break;
                    case 4:
                        IntentUtils.startActivity(MainActivity.this, AboutActivity.class);
                        break;
                    case 5:
                        showLogoutDialog();
                        break;
                }
            }
        });
    }

    /**
     * Asks before logging out; cancelling only writes a log line.
     */
    private void showLogoutDialog() {
        DialogHelper.showConfirmDialog(MainActivity.this, getString(R.string.logout_me), R.layout.dialog_post, new OnDialogListener() {
            @Override
            public void onCancel() {
                LogUtils.d(RefundsActivity.class.getSimpleName(), "关闭对话框");
            }

            @Override
            public void onConfirm() {
                App.getInstance().getBleManager().disconnect();
                PreferenceUtils.putString(getApplicationContext(), "phone", "");
                PreferenceUtils.putString(getApplicationContext(), "token", "");
                PreferenceUtils.putString(getApplicationContext(), HttpMethod.GET_START_PIC.getValue(), "");
                PreferenceUtils.putString(getApplicationContext(), "head", "");
                PreferenceUtils.putString(getApplicationContext(), "url", "");

                App.getInstance().getDaoSession().getUseBeanDao().deleteAll();
                App.getInstance().getDaoSession().getAccountDao().deleteAll();
                App.getInstance().getDaoSession().getBikeOrderBeanDao().deleteAll();
                App.getInstance().getDaoSession().getRecordDao().deleteAll();


                // With no UseBean, scanQr sends the user to the login screen.
                App.getInstance().setUseBean(null);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        });
    }

    /**
     * Inflated once, full screen width and wrapped height. updateUseState fills its texts and
     * anchors it below rlTitleMain.
     */
    private void initOrderPopup() {
        View view = View.inflate(this, R.layout.dialog_order, null);
        carIdText = (TextView) view.findViewById(R.id.tv_car_id_order);
        carStartText = (TextView) view.findViewById(R.id.tv_car_start);
        moneyText = (TextView) view.findViewById(R.id.tv_money_order);
        orderPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Styles the map's own location layer and makes this activity the map's location source,
     * camera listener and marker listener.
     */
    private void setupMapStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.navi_map_gps_locked));
        myLocationStyle.anchor(0.5f, 0.5f);
        // A transparent fill and stroke hide the accuracy circle, leaving only the icon centred on
        // the location.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);

        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        // As location source, this activity receives activate and deactivate calls from the map.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(2);
        aMap.getUiSettings().setLogoPosition(2);
    }

    /**
     * One tick of the unlock progress loop; it runs directly after a scan and then every 200 ms
     * through message 4. Each unlockStep owns a band of the bar: step 0 creeps up to 25, step 1
     * jumps to at least 25 and creeps to 75, step 2 jumps to at least 75 and creeps to 99, and
     * step 3 shows 100. For example, at step 1 with the bar at 10, the ticks set 25, then 26, 27
     * and so on, holding at 75.
     */
    private void updateProgress() {
        long time = System.currentTimeMillis();
        // ble3锁20秒内仍处于准备状态时改用GPS开锁
        if (ApiConfig.lockType.equals("ble3") && (time - App.getInstance().getStartTime()) >= 20 * 1000
                && App.getInstance().getUseBean().getState().equals("prepare")) {
            // A ble3 lock still in "prepare" 20 s after the scan drops the Bluetooth link and
            // falls back to GPS unlock. This branch also ends the loop, since it queues no next
            // tick. It needs a non-null UseBean in App.
            App.getInstance().getBleManager().disconnect();
            presenter.gpsUnlock();
        } else if ((time - App.getInstance().getStartTime()) >= 60 * 1000) { // 超时
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            presenter.refreshUseState();
        } else {
            int progress = progressBar.getProgress();
            switch (App.unlockStep) {
                case 0:
                    if (progress >= 25) {
                        progressBar.setProgress(25);
                    } else {
                        progressBar.setProgress(progress + 1);
                    }
                    break;
                case 1:
                    if (progress >= 75) {
                        progressBar.setProgress(75);
                    } else {
                        if (progress < 25) {
                            progressBar.setProgress(25);
                        } else {
                            progressBar.setProgress(progress + 1);
                        }
                    }
                    break;
                case 2:
                    if (progress >= 99) {
                        progressBar.setProgress(99);
                    } else {
                        if (progress < 75) {
                            progressBar.setProgress(75);
                        } else {
                            progressBar.setProgress(progress + 1);
                        }
                    }
                    break;
                case 3:
                    progressBar.setProgress(100);
                    break;
            }
            // Only this branch reschedules, so either time limit ends the loop.
            handler.sendEmptyMessageDelayed(4, 200);
        }
    }

    @Override
    public void onRequestResult(HttpMethod method, int errcode) {
        switch (method) {
            case GET_MAC:
                presenter.uploadLog("扫码失败", "1001");
                loadingDialog.dismiss();
                break;
            case UP_BLE_STATE: // 更新蓝牙操作状态失败
                int type = presenter.getOperationType();
                if (type == 1) { // 开锁
                    presenter.uploadLog("订单执行失败", "1007");
                    saveOrderState("open", "ok");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.confirmOpen();
                        }
                    }, 5 * 1000);
                } else if (type == 0) { // 关锁
                    saveOrderState("close", "ok");
                    presenter.uploadLog("订单结束失败", "1009");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.confirmClose();
                        }
                    }, 5 * 1000);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onCarListLoaded(CarListBean carListBean) {
        updateCarMarkers(carListBean.getResult());
    }

    @Override
    public void onMacLoaded(MacBean macBean) {
        MacBean.ResultEntity result = macBean.getResult();
        String data = result.getData();
        String password = null;
        String mac = null;
        if (!TextUtils.isEmpty(data)) {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);

            String decoded = ConvertUtils.bytesToString(bytes);
            mac = decoded.substring(0, decoded.length() - 12);
            password = decoded.substring(decoded.length() - 12, decoded.length());
        }

        BikeOrderBean bikeOrderBean = new BikeOrderBean(System.currentTimeMillis(), result.getOrdernum(), result.getLockmac(), result.getLocktype(),
                String.valueOf(System.currentTimeMillis() / 1000), "", result.getBarcode(), mac, password, result.getShebeiid());
        App.getInstance().getDaoSession().getBikeOrderBeanDao().insert(bikeOrderBean);

        // Step 1 lifts the progress bar into its 25–75 band on the next tick.
        inUse = true;
        App.unlockStep = 1;
        // updateProgress reads ApiConfig.lockType for the 20 s ble3 fallback, so it is set before
        // any unlock path starts.
        ApiConfig.lockType = macBean.getResult().getLocktype();
        presenter.uploadLog("扫码上传", "1001");
        // A "gps" lock unlocks over GPS directly. A "ble3" lock uses Bluetooth when it is enabled
        // and falls back to GPS otherwise. Every other type broadcasts OPEN for the service.
        if ("gps".equals(macBean.getResult().getLocktype())) {
            presenter.gpsUnlock();
        } else if ("ble3".equals(macBean.getResult().getLocktype())) {
            if (!App.getInstance().getBleManager().isBluetoothEnabled()) {
                presenter.uploadLog("蓝牙未开启", "1003");

                presenter.gpsUnlock();
            } else {
                sendBroadcast(new Intent("com.sunshine.notelockbike.api.OPEN"));
            }
        } else {
            sendBroadcast(new Intent("com.sunshine.notelockbike.api.OPEN"));
        }
    }

    @Override
    public void onUseLoaded(final UseBean useBean) {
        ivRefresh.clearAnimation();
        if (useBean != null && !TextUtils.isEmpty(useBean.getPicurl())) {
            String url = PreferenceUtils.getString(getApplicationContext(), "url");
            if (!TextUtils.isEmpty(url) && url.equals(useBean.getPicurl())) {
                Bitmap bitmap = BitmapUtils.base64ToBitmap(PreferenceUtils.getString(getApplicationContext(), "head"));
                if (bitmap != null) {
                    ivHeadIcon.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));
                    tvUser.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));
                } else {
                    HttpClient.loadImage(ivHeadIcon, useBean.getPicurl());
                }
            } else {
                HttpClient.loadImage(ivHeadIcon, useBean.getPicurl());
            }
        }

        updateUseState(useBean);
    }

    @Override
    public void onOrderExecuted(String ordernum) {
        App.unlockStep = 3;
        // 更改进度条状态
        presenter.uploadLog("订单执行成功", "1009");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeMessages(4);
                presenter.refreshUseState();
                loadingDialog.dismiss();
            }
        }, 1000);
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this.getApplicationContext());
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置定位间隔和高精度定位模式
            locationOption.setInterval(1000);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();

        }
    }

    @Override
    public void onReturnSuccess(String content) {
        final Dialog dialog = DialogHelper.createDialog(MainActivity.this, R.layout.dialog_result, 1);
        ((TextView) dialog.findViewById(R.id.tv_result_content)).setText(content);
        progressDialog.setMessage("还车成功，谢谢使用。");
        handler.removeMessages(5);
        dialog.findViewById(R.id.bt_ok_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeMessages(4);
                progressDialog.dismiss();
                dialog.show();
                dialog.setCancelable(true);
                presenter.refreshUseState();
            }
        }, 1000);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        if (hasPermissions(new String[]{Manifest.permission.CALL_PHONE})) {
            PhoneUtils.call(this, getString(R.string.call_phone).split(":")[1].replace("-", "").trim());
        }
    }

    @Override
    public void onOrderCancelled(String data) {
        handler.removeMessages(5);
        App.getInstance().getDaoSession().getBikeOrderBeanDao().deleteAll();
        presenter.refreshUseState();
    }

    @Override
    public void onPayResult(String result) {

    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onNetworkChanged(int netState) {
        super.onNetworkChanged(netState);
        if (netState == -1) {
            tvNet.setVisibility(View.VISIBLE);
        } else {
            tvNet.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.iv_head_icon)
    void headIcon() {
        IntentUtils.startActivity(this, UserInfoActivity.class);
    }

    @OnClick(R.id.iv_location)
    void location() {
        if (TextUtils.isEmpty(PreferenceUtils.getString(getApplicationContext(), "phone"))) {
            ToastUtils.show("请先登录");
            IntentUtils.startActivity(this, UnLoginActivity.class);
        } else {
            if (App.getInstance().location != null) { // 动画移动的地图中心点
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(App.getInstance().location.getLatitude(), App.getInstance().location.getLongitude()),
                        zoomLevel));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5869:
                    // The map moves to the picked point. If the latitude or longitude extra is
                    // missing, it defaults to 0.
                    pendingCameraMove = true;
                    double latitude = data.getDoubleExtra("latitude", 0d);
                    double longitude = data.getDoubleExtra("longitude", 0d);
                    LogUtils.d(MainActivity.class.getSimpleName(), "latitude:" + latitude + "\nlongitude:" + longitude);
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoomLevel));

                    // During a ride the searched point only moves the camera and loads no markers.
                    if (!inUse) {
                        presenter.loadCarList(latitude, longitude);
                    }
                    break;
                case 3638:
                    String qrData = data.getStringExtra("code");

                    LogUtils.d(MainActivity.class.getSimpleName(), qrData);

                    // Codes containing "tag" have their line breaks stripped before they are sent.
                    if (qrData.contains("tag")) {
                        qrData = qrData.replace("\r", "").replace("\n", "");
                        LogUtils.d(MainActivity.class.getSimpleName(), qrData);
                    }

                    // The dialog is rebuilt only when missing, so progressBar always belongs to
                    // the dialog about to be shown.
                    if (loadingDialog == null) {
                        loadingDialog = DialogHelper.createDialog(this, R.layout.dialog_progress_spinner, 0);
                        progressBar = (ProgressBar) loadingDialog.findViewById(R.id.pb_progressbar);
                    }
                    loadingDialog.show();
                    // The start time anchors the 20 s and 60 s limits in updateProgress. Removing
                    // any pending message 4 before the first tick keeps a single loop running.
                    App.getInstance().setStartTime(System.currentTimeMillis());
                    App.unlockStep = 0;
                    handler.removeMessages(4);
                    updateProgress();
                    presenter.requestUnlock(qrData);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.show("再按一次退出");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // 回到home页面
                Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
                launcherIntent.addCategory(Intent.CATEGORY_HOME);
                startActivity(launcherIntent);
            }
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) { // 地图中心点变化时的监听

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) { // 地图移动结束后地图中心点的监听
        if (!TextUtils.isEmpty(PreferenceUtils.getString(getApplicationContext(), "phone")) && !inUse) {
            LatLng target = cameraPosition.target;
            presenter.loadCarList(target.latitude, target.longitude);
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    ToastUtils.show("再按一次退出");
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    moveTaskToBack(false);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {

                // 定位完成，直接停止
                locationClient.stopLocation();

                App.getInstance().location = aMapLocation;
                locationChangedListener.onLocationChanged(aMapLocation);

                handler.sendEmptyMessage(3);
            } else {
                LogUtils.d(MainActivity.class.getSimpleName(), "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());

            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d(MainActivity.class.getSimpleName(),"###############");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        if (!TextUtils.isEmpty(PreferenceUtils.getString(getApplicationContext(), "phone"))) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(commandReceiver);
        unbindService(commandConnection);
        deactivate();
        mMapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view keeps its own state and needs this call, like the other lifecycle calls
        // passed on to it.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
        if (i == 1000) {
            float distance = 0;// 总距离
            float duration = 0;// 总时间

            routePoints.clear();
            WalkPath walkPath = walkRouteResult.getPaths().get(0);
            for (WalkStep walkStep : walkPath.getSteps()) {
                // 当前这一段的距离
                float currentDis = walkStep.getDistance();

                // 当前这一段的时间
                float currentDur = walkStep.getDuration();

                distance += currentDis;

                duration += currentDur;

                List<LatLonPoint> latLonPoints = walkStep.getPolyline();

                for (LatLonPoint latLonPoint : latLonPoints) {
                    routePoints.add(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
                }
            }
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = (int) distance;
            msg.arg2 = (int) (duration / 60);
            handler.sendMessage(msg);
        }
    }

    /**
     * Main-thread handler for the screen's delayed work. Message 3 centres on the first location
     * and refreshes the ride state for logged-in users. Message 4 runs one progress tick, 9 raises
     * the bar by one, and 10 shows the faulty-bike toast. Other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 3:
                    pendingCameraMove = false;
                    // Message 3 is sent only after App.location has been set, so it is non-null
                    // here.
                    double longitude = App.getInstance().location.getLongitude();
                    double latitude = App.getInstance().location.getLatitude();
                    LatLng latLng = new LatLng(latitude, longitude);
                    if (!cameraCentered || screenCenter == null) {
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
                        screenCenter = aMap.getProjection().toScreenLocation(latLng);
                        cameraCentered = true;
                    }
                    if (!TextUtils.isEmpty(PreferenceUtils.getString(getApplicationContext(), "phone"))) {
                        presenter.refreshUseState();
                    }
                    break;
                case 4:
                    updateProgress();
                    break;
                case 9:
                    int progress = progressBar.getProgress();
                    progressBar.setProgress(progress + 1);
                    break;
                case 10:
                    ToastUtils.show("车辆异常，请更换车辆使用");
                    break;
            }
        }
    };

    private ServiceConnection commandConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * Receives the actions listed by ApiConfig.makeIntentFilter. It runs on the main thread, so it
     * can touch views and the presenter directly.
     */
    private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.sunshine.notelockbike.api.PROGRESS_DIALOG":
                    handleCommandResult(intent);
                    break;
                // BLE_DATA ends the unlock attempt: the link is dropped, the spinner closed and
                // the order cancelled. The faulty-bike toast follows half a second later through
                // message 10.
                case "com.sunshine.blelibrary.config.BLE_DATA":
                    presenter.uploadLog("密钥解密后找不到对应的类型", "1002");
                    App.getInstance().getBleManager().disconnect();
                    loadingDialog.dismiss();
                    presenter.cancelOrder();
                    handler.sendEmptyMessageDelayed(10, 500);
                    break;
                case "com.sunshine.notelockbike.api.BLUETOOTH_CHANAGE":
                    String command = intent.getStringExtra("command");
                    // "-1" asks the user to enable Bluetooth, but only if it is still off when the
                    // broadcast arrives; "0" is only logged.
                    if ("-1".equals(command)) {
                        presenter.uploadLog("蓝牙关闭", "1002");
                        if (!App.getInstance().getBleManager().isBluetoothEnabled()) {
                            new AlertView("提示", "请开启蓝牙", null, new String[]{"确定"}, null,
                                    MainActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    if (position == 0) {
                                        App.getInstance().getBleManager().enableBluetooth();
                                    }
                                }
                            }).show();
                        }

                    } else if ("0".equals(command)) {
                        presenter.uploadLog("蓝牙开启", "1002");
                    }

                    break;
                // Connection progress is only logged and changes no state.
                case "com.sunshine.notelockbike.api.BLE_CONNECT":
                    command = intent.getStringExtra("command");
                    if ("-1".equals(command)) {
                        presenter.uploadLog("连接失败", "1002");

                    } else if ("0".equals(command)) {
                        presenter.uploadLog("发起连接", "1002");
                    } else if ("1".equals(command)) {
                        presenter.uploadLog("连接成功", "1002");
                    } else if ("2".equals(command)) {
                        presenter.uploadLog("获取到token", "1002");
                    }
                    break;
                case "com.sunshine.notelockbike.api.CLOSE_OK":
                    presenter.uploadLog("上锁成功", "1008");
                    presenter.confirmClose();
                    break;

                case "com.sunshine.notelockbike.api.OPEN_OK":
                    // If the stored state is already "using", OPEN_OK is written to a file and
                    // ignored, so a repeated open report does not confirm the order twice.
                    // Otherwise step 2 moves the bar into its 75–99 band.
                    if (App.getInstance().getUseBean() != null && "using".equals(App.getInstance().getUseBean().getState())) {
                        FileUtils.writeFile("/data/data/com.nokelock.bike.m/files/commandLog.txt", "已有订单，无需更新", true);
                    } else {
                        App.unlockStep = 2;
                        presenter.uploadLog("开锁成功", "1006");
                        presenter.confirmOpen();
                    }
                    break;
                case "com.sunshine.notelockbike.api.CONNECT_CHANAGE":
                    presenter.refreshUseState();
                    break;
            }
        }
    };

    @OnClick(R.id.tv_user)
    void user() {
        if (TextUtils.isEmpty(PreferenceUtils.getString(getApplicationContext(), "phone"))) {
            IntentUtils.startActivity(this, UnLoginActivity.class);
        } else {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
        }
    }

    @OnClick(R.id.tv_search)
    void search() {
        if (TextUtils.isEmpty(PreferenceUtils.getString(getApplicationContext(), "phone"))) {
            ToastUtils.show("请先登录");
            IntentUtils.startActivity(this, UnLoginActivity.class);
        } else {
            pendingCameraMove = true;
            IntentUtils.startActivityForResult(this, SearchActivity.class, 5869);
        }
    }

    @OnClick(R.id.tv_scan_qr)
    void scanQr() {
        if (App.getInstance().getUseBean() != null) {
            Bundle bundle = new Bundle();
            if (Double.parseDouble(App.getInstance().getUseBean().getDeposit()) <= 0) {
                ToastUtils.show("未交押金");
                bundle.putBoolean("cz", false);
                IntentUtils.startActivityWithBundle(this, DepositActivity.class, bundle);
            } else if ("no".equals(App.getInstance().getUseBean().getUserstate())) {
                IntentUtils.startActivity(this, UserInfoActivity.class);
            } else if (Double.parseDouble(App.getInstance().getUseBean().getBalance()) < 0) {
                ToastUtils.show("余额不足");
                bundle.putBoolean("cz", true);
                IntentUtils.startActivityWithBundle(this, DepositActivity.class, bundle);
            } else if ("using".equals(App.getInstance().getUseBean().getState())) {
                ToastUtils.show("已有订单在进行中");
            } else {
                if (!App.getInstance().getBleManager().isBluetoothEnabled()) {
                    new AlertView("提示", "请开启蓝牙", null, new String[]{"确定"}, null,
                            this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                App.getInstance().getBleManager().enableBluetooth();
                            }
                        }
                    }).show();
                } else {
                    // The scanner's result comes back to onActivityResult under request code 3638.
                    startActivityForResult(new Intent(this, QrCodeActivity.class), 3638);
                }
            }
        } else {
            ToastUtils.show("请先登录");
            IntentUtils.startActivity(this, UnLoginActivity.class);
        }
    }

    @OnClick(R.id.iv_post)
    void post() {
        if (TextUtils.isEmpty(PreferenceUtils.getString(getApplicationContext(), "phone"))) {
            ToastUtils.show("请先登录");
            IntentUtils.startActivity(this, UnLoginActivity.class);
        } else {
            new AlertView(null, null, "取消", null, new String[]{"上传故障", "用户指南"}, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    if (position == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name", getString(R.string.usehelp));
                        bundle.putString("url", "help.html");
                        IntentUtils.startActivityWithBundle(MainActivity.this, BaseH5Activity.class, bundle);
                    } else if (position == 0) {
                        IntentUtils.startActivity(MainActivity.this, PostGzActivity.class);
                    }
                }
            }).setCancelable(true).show();
        }

    }

    @OnClick(R.id.iv_refresh)
    void refresh() {
        if (TextUtils.isEmpty(PreferenceUtils.getString(getApplicationContext(), "phone"))) {
            ToastUtils.show("请先登录");
            IntentUtils.startActivity(this, UnLoginActivity.class);
        } else {
            RotateAnimation rotateAnimation = AnimUtils.createRotateAnimation();
            ivRefresh.startAnimation(rotateAnimation);
            locationClient.startLocation();
        }
    }
}
