package com.zyq.bike.m.mvp;

import com.google.gson.Gson;
import com.zyq.bike.m.api.ApiConfig;
import com.zyq.bike.m.api.HttpClient;
import com.zyq.bike.m.api.HttpMethod;
import com.zyq.bike.m.application.App;
import com.zyq.bike.m.bean.BikeOrderBean;
import com.zyq.bike.m.bean.CarListBean;
import com.zyq.bike.m.bean.MacBean;
import com.zyq.bike.m.bean.UseBean;
import com.zyq.bike.m.mvp.view.MainView;
import com.zyq.bike.m.request.JsonRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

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
        void onSuccess(String content) throws JSONException;
    }

    /** params: 参数名与值交替 */
    private void post(final HttpMethod method, final OnSuccess onSuccess, Object... params) {
        try {
            JSONObject request = JsonRequestBuilder.getInstance().build(method.getValue());
            for (int i = 0; i < params.length; i += 2) {
                request.put((String) params[i], params[i + 1]);
            }
            HttpClient.post(ApiConfig.server(), new HttpClient.ResponseCallback() {
                @Override
                public void onSuccess(String content) {
                    try {
                        if (!JsonRequestBuilder.getInstance().isSuccess(content, method.getValue())) {
                            view.onRequestResult(method, new JSONObject(content).optInt("errcode", -1));
                        } else if (onSuccess != null) {
                            onSuccess.onSuccess(content);
                        }
                    } catch (JSONException e) {
                        view.onRequestResult(method, -1);
                    }
                }

                @Override
                public void onFailure(Request request, IOException exception) {
                    view.onRequestResult(method, -1);
                }
            }, request);
        } catch (JSONException e) {
            view.onRequestResult(method, -1);
        }
    }

    private BikeOrderBean currentOrder() {
        List<BikeOrderBean> orders = App.getInstance().getDaoSession().getBikeOrderBeanDao().loadAll();
        return orders.isEmpty() ? new BikeOrderBean() : orders.get(0);
    }

    public void loadUserInfo() {
        refreshUseState();
    }

    public void initUserData() {
        refreshUseState();
    }

    public void refreshUseState() {
        post(HttpMethod.GET_USER_INFO, new OnSuccess() {
            @Override
            public void onSuccess(String content) throws JSONException {
                UseBean useBean = gson.fromJson(new JSONObject(content).getJSONObject("result").toString(), UseBean.class);
                App.getInstance().setUseBean(useBean);
                App.getInstance().getDaoSession().getUseBeanDao().deleteAll();
                App.getInstance().getDaoSession().getUseBeanDao().insert(useBean);
                view.onUseLoaded(useBean);
            }
        });
    }

    public void loadCarList(double lat, double lng) {
        post(HttpMethod.GET_CAR_LIST, new OnSuccess() {
            @Override
            public void onSuccess(String content) {
                view.onCarListLoaded(gson.fromJson(content, CarListBean.class));
            }
        }, "lat", lat, "lng", lng);
    }

    /** 扫码：服务器建立 prepare 订单并返回锁信息 */
    public void requestUnlock(String qr) {
        post(HttpMethod.GET_MAC, new OnSuccess() {
            @Override
            public void onSuccess(String content) {
                refreshUseState();
                view.onMacLoaded(gson.fromJson(content, MacBean.class));
            }
        }, "barcode", qr);
    }

    /** GPS 开锁，结果由推送返回 */
    public void gpsUnlock() {
        BikeOrderBean order = currentOrder();
        post(HttpMethod.GPS_UNLOCK, null, "barcode", order.getBarcode(), "ordernum", order.getOrderNumber());
    }

    private void upBleState(String lockstate, OnSuccess onSuccess) {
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
        operationType = 1;
        upBleState("open", new OnSuccess() {
            @Override
            public void onSuccess(String content) throws JSONException {
                view.onOrderExecuted(new JSONObject(content).optString("result"));
            }
        });
    }

    /** 上报关锁，骑行结束并清空订单 */
    public void confirmClose() {
        operationType = 0;
        upBleState("close", new OnSuccess() {
            @Override
            public void onSuccess(String content) throws JSONException {
                App.getInstance().getDaoSession().getBikeOrderBeanDao().deleteAll();
                view.onReturnSuccess(new JSONObject(content).optString("result"));
            }
        });
    }

    public int getOperationType() {
        return operationType;
    }

    public void cancelOrder() {
        post(HttpMethod.CANCEL_ORDER, new OnSuccess() {
            @Override
            public void onSuccess(String content) throws JSONException {
                view.onOrderCancelled(new JSONObject(content).optString("result"));
            }
        }, "ordernum", currentOrder().getOrderNumber());
    }

    public void uploadLog(String text, String code) {
        post(HttpMethod.UP_LOG, null, "content", text, "code", code);
    }
}
