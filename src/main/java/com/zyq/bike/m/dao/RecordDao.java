/*
 * Maps Record to the RECORD table, which has only the Long key column _id. BeanDao does all
 * binding, so Record must declare a field named id.
 */
package com.zyq.bike.m.dao;

import com.zyq.bike.m.bean.Record;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class RecordDao extends BeanDao<Record> {

    public static final String TABLENAME = "RECORD";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public RecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, Record.class);
    }
}
