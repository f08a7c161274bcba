/*
 * Holds one order's lock details. The full constructor sets every field, and the class has getters
 * only, so a stored order can be read but not changed through it.
 */
package com.zyq.bike.m.bean;

/**
 * 当前订单：锁的地址、类型与密钥
 */
public class BikeOrderBean {
    private Long id;
    private String orderNumber;
    private String mac;
    private String lockType;
    private String startTime;
    private String endTime;
    private String barcode;
    private String key;
    private String password;
    private String shebeiid;

    public BikeOrderBean() {
    }

    /**
     * Arguments come in the same order as the fields, id first; the compiler cannot catch two
     * swapped String arguments.
     */
    public BikeOrderBean(Long id, String orderNumber, String mac, String lockType, String startTime, String endTime,
                         String barcode, String key, String password, String shebeiid) {
        this.id = id;
        this.orderNumber = orderNumber;
        this.mac = mac;
        this.lockType = lockType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.barcode = barcode;
        this.key = key;
        this.password = password;
        this.shebeiid = shebeiid;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getMac() {
        return mac;
    }

    public String getLockType() {
        return lockType;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getKey() {
        return key;
    }

    public String getPassword() {
        return password;
    }

    public String getShebeiid() {
        return shebeiid;
    }
}
