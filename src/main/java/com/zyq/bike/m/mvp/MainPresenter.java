package com.zyq.bike.m.mvp;

import com.zyq.bike.m.mvp.view.MainView;

public class MainPresenter {
    private final MainView view;

    public MainPresenter(MainView view) {
        this.view = view;
    }

    public void loadUserInfo() {
    }

    public void initUserData() {
    }

    public void loadCarList(double lat, double lng) {
    }

    public void requestUnlock(String qr) {
    }

    public void gpsUnlock() {
    }

    public void confirmOpen() {
    }

    public void confirmClose() {
    }

    public int getOperationType() {
        return -1;
    }

    public void cancelOrder() {
    }

    public void refreshUseState() {
    }

    public void uploadLog(String text, String code) {
    }
}
