/*
 * Callbacks through which MainPresenter hands each request's parsed result to the map screen.
 * Every failed request arrives at onRequestResult with its HttpMethod and error code.
 */
package com.zyq.bike.m.mvp.view;

import com.zyq.bike.m.api.HttpMethod;
import com.zyq.bike.m.bean.CarListBean;
import com.zyq.bike.m.bean.MacBean;
import com.zyq.bike.m.bean.UseBean;

/**
 * 地图页对 MainPresenter 请求结果的回调
 */
public interface MainView {
    /** 请求失败 */
    void onRequestResult(HttpMethod method, int errcode);

    void onCarListLoaded(CarListBean carListBean);

    void onMacLoaded(MacBean macBean);

    void onUseLoaded(UseBean useBean);

    void onOrderExecuted(String ordernum);

    void onReturnSuccess(String content);

    void onOrderCancelled(String data);

    void onPayResult(String result);
}
