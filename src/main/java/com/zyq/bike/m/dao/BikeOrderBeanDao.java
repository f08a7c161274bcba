/*
 * Maps BikeOrderBean to BIKE_ORDER_BEAN: a Long key plus nine text columns. BeanDao binds each
 * column through the bean's field of the same name.
 */
package com.zyq.bike.m.dao;

import com.zyq.bike.m.bean.BikeOrderBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class BikeOrderBeanDao extends BeanDao<BikeOrderBean> {

    public static final String TABLENAME = "BIKE_ORDER_BEAN";

    public static class Properties {
        /**
         * BeanDao uses each ordinal as an array slot and a bind position, and each name for
         * reflection. Ordinals must therefore stay consecutive from 0, and every name must match a
         * BikeOrderBean field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OrderNumber = new Property(1, String.class, "orderNumber", false, "ORDER_NUMBER");
        public final static Property Mac = new Property(2, String.class, "mac", false, "MAC");
        public final static Property LockType = new Property(3, String.class, "lockType", false, "LOCK_TYPE");
        public final static Property StartTime = new Property(4, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(5, String.class, "endTime", false, "END_TIME");
        public final static Property Barcode = new Property(6, String.class, "barcode", false, "BARCODE");
        public final static Property Key = new Property(7, String.class, "key", false, "KEY");
        public final static Property Password = new Property(8, String.class, "password", false, "PASSWORD");
        public final static Property Shebeiid = new Property(9, String.class, "shebeiid", false, "SHEBEIID");
    }

    public BikeOrderBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, BikeOrderBean.class);
    }
}
