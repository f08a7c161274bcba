/*
 * Maps each server call to the method string that HttpClient.request passes to JsonRequestBuilder,
 * both when building a request and when checking its reply; getValue returns that wire string.
 */
package com.zyq.bike.m.api;

/**
 * 服务器接口的 method 字段
 */
public enum HttpMethod {
    LOGIN("login"),
    GET_USER_INFO("getUserInfo"),
    GET_CAR_LIST("getCarList"),
    GET_MAC("getMac"),
    GPS_UNLOCK("gpsUnlock"),
    UP_BLE_STATE("upBleState"),
    CANCEL_ORDER("cancelOrder"),
    UP_LOG("upLog"),
    UP_PIC("upPic"),
    GET_START_PIC("getStartPic"),
    GET_RECORDS("getRecords"),
    REAL_NAME("realName"),
    WX_PAY("wxPay");

    private final String value;

    HttpMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
