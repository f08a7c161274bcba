/*
 * Sends the map screen's server requests and routes each reply to a MainView callback; every
 * failure goes to onRequestResult. The current ride order is the first BikeOrderBean stored in the
 * database, and requests read its barcode, order number and lock fields from it. A successful scan
 * or close deletes the stored orders. Lock reports record open or close in operationType before
 * posting, and ride state comes back through BaseActivity.loadUser and then onUseLoaded.
 */
package com.zyq.bike.m.mvp;

import com.google.gson.Gson;
import com.zyq.bike.m.api.HttpClient;
import com.zyq.bike.m.api.HttpMethod;
import com.zyq.bike.m.application.App;
import com.zyq.bike.m.base.BaseActivity;
import com.zyq.bike.m.bean.BikeOrderBean;
import com.zyq.bike.m.bean.CarListBean;
import com.zyq.bike.m.bean.MacBean;
import com.zyq.bike.m.mvp.view.MainView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 地图页的网络请求；成功时回调 MainView 对应方法，失败时回调 onRequestResult(method, errcode)，网络错误为 -1
 */
public class MainPresenter {
    private final MainView view;
    private final Gson gson = new Gson();
    /** 最近一次上报的锁操作：1 开锁，0 关锁 */
    private int operationType = -1;

    public MainPresenter(MainView view) {
        this.view = view;
    }

    private interface OnSuccess {
        void onSuccess(JSONObject response) throws JSONException;
    }

    /** params: 参数名与值交替 */
    private void post(final HttpMethod method, final OnSuccess onSuccess, Object... params) {
        // Every request passes through here. On success the response goes to onSuccess when one is
        // given. On error the view receives the method with the code, so it can tell which request
        // failed.
        HttpClient.request(method, new HttpClient.Answer() {
            @Override
            public void onResult(JSONObject response) throws JSONException {
                // Fire-and-forget calls such as gpsUnlock and uploadLog pass null here, so only
                // their errors reach the view.
                if (onSuccess != null) {
                    onSuccess.onSuccess(response);
                }
            }

            @Override
            public void onError(int code) {
                view.onRequestResult(method, code);
            }
        }, params);
    }

    /**
     * Takes the first stored order. With none saved it returns an empty bean, so callers then send
     * null barcode and order number instead of failing locally.
     */
    private BikeOrderBean currentOrder() {
        List<BikeOrderBean> orders = App.getInstance().getDaoSession().getBikeOrderBeanDao().loadAll();
        return orders.isEmpty() ? new BikeOrderBean() : orders.get(0);
    }

    /**
     * This and initUserData both run the same refresh as refreshUseState.
     */
    public void loadUserInfo() {
        refreshUseState();
    }

    public void initUserData() {
        refreshUseState();
    }

    /** 用车状态存入 App 与数据库后回调 onUseLoaded */
    public void refreshUseState() {
        // loadUser runs this Runnable once loading is done. The view then gets the bean that App
        // holds, not a value passed in.
        BaseActivity.loadUser(new Runnable() {
            @Override
            public void run() {
                view.onUseLoaded(App.getInstance().getUseBean());
            }
        });
    }

    public void loadCarList(double lat, double lng) {
        post(HttpMethod.GET_CAR_LIST, new OnSuccess() {
            @Override
            public void onSuccess(JSONObject response) {
                view.onCarListLoaded(gson.fromJson(response.toString(), CarListBean.class));
            }
        }, "lat", lat, "lng", lng);
    }

    /** 扫码：服务器建立 prepare 订单并返回锁信息 */
    public void requestUnlock(String qr) {
        post(HttpMethod.GET_MAC, new OnSuccess() {
            @Override
            public void onSuccess(JSONObject response) {
                // Stored orders are deleted only after the server accepts the scan, so a rejected
                // scan leaves the previous order in place. The state refresh starts first and
                // completes on its own.
                refreshUseState();
                // 旧订单（如 GPS 开锁失败）已结束
                App.getInstance().getDaoSession().getBikeOrderBeanDao().deleteAll();
                view.onMacLoaded(gson.fromJson(response.toString(), MacBean.class));
            }
        }, "barcode", qr);
    }

    /** GPS 开锁，结果由推送返回 */
    public void gpsUnlock() {
        // There is no success handler because the result arrives by push; only request errors
        // reach the view.
        BikeOrderBean order = currentOrder();
        post(HttpMethod.GPS_UNLOCK, null, "barcode", order.getBarcode(), "ordernum", order.getOrderNumber());
    }

    private void upBleState(String lockstate, OnSuccess onSuccess) {
        // lat and lng are sent as empty strings while App has no location. The timestamp is in
        // whole seconds, e.g. 12345678 ms is sent as 12345.
        BikeOrderBean order = currentOrder();
        App app = App.getInstance();
        post(HttpMethod.UP_BLE_STATE, onSuccess, "barcode", order.getBarcode(), "ordernum", order.getOrderNumber(),
                "lat", app.location == null ? "" : app.location.getLatitude(),
                "lng", app.location == null ? "" : app.location.getLongitude(),
                "lockstate", lockstate, "power", app.getPower(), "result", "ok", "locktype", order.getLockType(),
                "mac", order.getMac(), "timestamp", System.currentTimeMillis() / 1000, "shebeiid", order.getShebeiid());
    }

    /** 上报开锁成功，订单开始计费 */
    public void confirmOpen() {
        // Set before the request, so getOperationType reflects the latest attempt even when the
        // report fails.
        operationType = 1;
        upBleState("open", new OnSuccess() {
            @Override
            public void onSuccess(JSONObject response) {
                view.onOrderExecuted(response.optString("result"));
            }
        });
    }

    /** 上报关锁，骑行结束：清空订单并断开锁 */
    public void confirmClose() {
        operationType = 0;
        upBleState("close", new OnSuccess() {
            @Override
            public void onSuccess(JSONObject response) {
                // The local order is removed and the lock connection dropped only after the server
                // confirms the close.
                App.getInstance().getDaoSession().getBikeOrderBeanDao().deleteAll();
                App.getInstance().getBleManager().disconnect();
                view.onReturnSuccess(response.optString("result"));
            }
        });
    }

    /**
     * Returns -1 until a lock report has been made, then 1 after confirmOpen or 0 after
     * confirmClose.
     */
    public int getOperationType() {
        return operationType;
    }

    public void cancelOrder() {
        // The order number is read from the stored order when cancelOrder is called, before the
        // request is sent.
        post(HttpMethod.CANCEL_ORDER, new OnSuccess() {
            @Override
            public void onSuccess(JSONObject response) {
                App.getInstance().getBleManager().disconnect();
                view.onOrderCancelled(response.optString("result"));
            }
        }, "ordernum", currentOrder().getOrderNumber());
    }

    public void uploadLog(String text, String code) {
        post(HttpMethod.UP_LOG, null, "content", text, "code", code);
    }
}
