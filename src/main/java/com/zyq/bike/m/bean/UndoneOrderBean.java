/*
 * Holds one lock-state report that still has to be sent, with its order, lock, position and time
 * fields all kept as strings. Getters exist only for ordernum, barcode, lockstate, result,
 * locktype, mac and shebeiid. lat, lng, power, startTime and stopTime can be set but not read back
 * through this class.
 */
package com.zyq.bike.m.bean;

/**
 * 未能上报的开关锁状态，由上传线程重发
 */
public class UndoneOrderBean {
    private Long id;
    private String ordernum;
    private String barcode;
    private String lat;
    private String lng;
    private String lockstate;
    private String power;
    private String result;
    private String locktype;
    private String mac;
    private String startTime;
    private String stopTime;
    private String shebeiid;

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLockstate() {
        return lockstate;
    }

    public void setLockstate(String lockstate) {
        this.lockstate = lockstate;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getLocktype() {
        return locktype;
    }

    public void setLocktype(String locktype) {
        this.locktype = locktype;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getShebeiid() {
        return shebeiid;
    }

    public void setShebeiid(String shebeiid) {
        this.shebeiid = shebeiid;
    }
}
