/*
 * Maps UseBean to USE_BEAN: the Long key plus ten text columns, one per UseBean field of the same
 * name. BeanDao resolves them with getDeclaredField, so the field names must match these property
 * names exactly.
 */
package com.zyq.bike.m.dao;

import com.zyq.bike.m.bean.UseBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class UseBeanDao extends BeanDao<UseBean> {

    public static final String TABLENAME = "USE_BEAN";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * BeanDao sizes its field array by property count and indexes it by ordinal. Ordinals 1 to
         * 10 must therefore follow the key without gaps.
         */
        public final static Property State = new Property(1, String.class, "state", false, "STATE");
        public final static Property Lockid = new Property(2, String.class, "lockid", false, "LOCKID");
        public final static Property Starttime = new Property(3, String.class, "starttime", false, "STARTTIME");
        public final static Property Money = new Property(4, String.class, "money", false, "MONEY");
        public final static Property Picurl = new Property(5, String.class, "picurl", false, "PICURL");
        public final static Property Deposit = new Property(6, String.class, "deposit", false, "DEPOSIT");
        public final static Property Userstate = new Property(7, String.class, "userstate", false, "USERSTATE");
        public final static Property Balance = new Property(8, String.class, "balance", false, "BALANCE");
        public final static Property Idcard = new Property(9, String.class, "idcard", false, "IDCARD");
        public final static Property Username = new Property(10, String.class, "username", false, "USERNAME");
    }

    public UseBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, UseBean.class);
    }
}
