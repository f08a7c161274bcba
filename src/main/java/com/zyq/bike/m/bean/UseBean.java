/*
 * Holds one user's profile and ride state as strings. UseBeanDao fills it from the USE_BEAN table
 * and saves it back, reading and writing each field through reflection under the field's own name.
 */
package com.zyq.bike.m.bean;

/**
 * 用户信息与用车状态（prepare/using/none）
 */
public class UseBean {
    /**
     * BeanDao sets and reads this key through reflection, as it does every field here. Renaming
     * any field makes UseBeanDao's constructor throw DaoException.
     */
    private Long id;
    private String state;
    private String lockid;
    private String starttime;
    private String money;
    private String picurl;
    private String deposit;
    private String userstate;
    private String balance;
    private String idcard;
    private String username;

    public String getState() {
        return state;
    }

    public String getLockid() {
        return lockid;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getMoney() {
        return money;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getUserstate() {
        return userstate;
    }

    public String getBalance() {
        return balance;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getUsername() {
        return username;
    }
}
