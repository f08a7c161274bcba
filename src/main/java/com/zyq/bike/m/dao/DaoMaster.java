/*
 * Lists the five Dao classes once and uses that list both to create their tables and to register
 * their configs. newSession builds DaoSession objects from those configs, and DevOpenHelper
 * creates every table when the database is first made.
 */
package com.zyq.bike.m.dao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * Tables are created and configs registered in this order. A new Dao must be added here,
     * because DaoSession looks its config up in the map this registration fills.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends AbstractDao<?, ?>>[] DAOS = new Class[]{BikeOrderBeanDao.class,
            UndoneOrderBeanDao.class, UseBeanDao.class, AccountDao.class, RecordDao.class};

    public static void createAllTables(Database db, boolean ifNotExists) {
        for (Class<? extends AbstractDao<?, ?>> dao : DAOS) {
            BeanDao.createTable(db, ifNotExists, dao);
        }
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        for (Class<? extends AbstractDao<?, ?>> dao : DAOS) {
            registerDaoClass(dao);
        }
    }

    public DaoSession newSession() {
        // With the Session scope, loaded entities are cached by key for the life of that session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }
}
