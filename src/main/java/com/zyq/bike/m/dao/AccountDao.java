/*
 * Maps Account to the ACCOUNT table, which has only the Long key column _id. BeanDao does all
 * binding, so Account must declare a field named id.
 */
package com.zyq.bike.m.dao;

import com.zyq.bike.m.bean.Account;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class AccountDao extends BeanDao<Account> {

    public static final String TABLENAME = "ACCOUNT";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, Account.class);
    }
}
