/*
 * Application subclass that owns process-wide state. On start it stores itself in a static field,
 * opens a database session on bike.db and initialises the BleManager singleton. It also keeps the
 * current user, the last location and the lock connection data that activities share.
 */
package com.zyq.bike.m.application;

import android.app.Application;

import com.amap.api.location.AMapLocation;
import com.fitsleep.sunshinelibrary.utils.ToastUtils;
import com.zyq.bike.m.bean.UseBean;
import com.zyq.bike.m.dao.DaoMaster;
import com.zyq.bike.m.dao.DaoSession;
import com.zyq.blelibrary.manager.BleManager;

public class App extends Application {
    private static App instance;
    /** 最近一次定位 */
    public AMapLocation location;
    /** 开锁进度：0 扫码，1 取得锁信息，2 锁已打开，3 订单已确认 */
    public static int unlockStep;
    private DaoSession daoSession;
    private BleManager bleManager;
    private UseBean useBean;
    private int connectState;
    private int power;
    private long startTime;

    /**
     * Returns null until onCreate has run, so static helpers such as AccountStore.getContext must
     * not be called earlier.
     */
    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ToastUtils.init(this);
        // The database is opened once here, so every later getDaoSession call shares this one
        // session.
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "bike.db").getWritableDb()).newSession();
        bleManager = BleManager.getInstance();
        bleManager.init(this);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public BleManager getBleManager() {
        return bleManager;
    }

    /** 1 已连接，0 未连接 */
    public int getConnectState() {
        return connectState;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public UseBean getUseBean() {
        return useBean;
    }

    public void setUseBean(UseBean useBean) {
        this.useBean = useBean;
    }
}
