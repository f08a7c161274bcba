/*
 * Maps UndoneOrderBean to UNDONE_ORDER_BEAN: a Long key and twelve text columns. BeanDao binds
 * each one through a field of the same name.
 */
package com.zyq.bike.m.dao;

import com.zyq.bike.m.bean.UndoneOrderBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class UndoneOrderBeanDao extends BeanDao<UndoneOrderBean> {

    public static final String TABLENAME = "UNDONE_ORDER_BEAN";

    public static class Properties {
        /**
         * BeanDao uses ordinals as array slots and bind positions, so they must run from 0 to 12
         * with no gaps or repeats. The created table lists its columns in this order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ordernum = new Property(1, String.class, "ordernum", false, "ORDERNUM");
        public final static Property Barcode = new Property(2, String.class, "barcode", false, "BARCODE");
        /**
         * Like every non-key column these are TEXT. BeanDao casts the field value to String when
         * binding, so the bean must declare these fields as String.
         */
        public final static Property Lat = new Property(3, String.class, "lat", false, "LAT");
        public final static Property Lng = new Property(4, String.class, "lng", false, "LNG");
        public final static Property Lockstate = new Property(5, String.class, "lockstate", false, "LOCKSTATE");
        public final static Property Power = new Property(6, String.class, "power", false, "POWER");
        public final static Property Result = new Property(7, String.class, "result", false, "RESULT");
        public final static Property Locktype = new Property(8, String.class, "locktype", false, "LOCKTYPE");
        public final static Property Mac = new Property(9, String.class, "mac", false, "MAC");
        public final static Property StartTime = new Property(10, String.class, "startTime", false, "START_TIME");
        public final static Property StopTime = new Property(11, String.class, "stopTime", false, "STOP_TIME");
        public final static Property Shebeiid = new Property(12, String.class, "shebeiid", false, "SHEBEIID");
    }

    public UndoneOrderBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, UndoneOrderBean.class);
    }
}
