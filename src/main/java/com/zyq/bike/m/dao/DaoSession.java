/*
 * Builds one Dao per entity for a single session and registers each under its entity class. Each
 * Dao gets its own copy of the master's config, so sessions do not share identity caches.
 */
package com.zyq.bike.m.dao;

import com.zyq.bike.m.bean.Account;
import com.zyq.bike.m.bean.BikeOrderBean;
import com.zyq.bike.m.bean.Record;
import com.zyq.bike.m.bean.UndoneOrderBean;
import com.zyq.bike.m.bean.UseBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {
    private final BikeOrderBeanDao bikeOrderBeanDao;
    private final UndoneOrderBeanDao undoneOrderBeanDao;
    private final UseBeanDao useBeanDao;
    private final AccountDao accountDao;
    private final RecordDao recordDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Each BeanDao constructor resolves its entity's fields by reflection, so a mismatch
        // between field and property names shows up here as DaoException.
        bikeOrderBeanDao = new BikeOrderBeanDao(config(daoConfigMap, BikeOrderBeanDao.class, type), this);
        undoneOrderBeanDao = new UndoneOrderBeanDao(config(daoConfigMap, UndoneOrderBeanDao.class, type), this);
        useBeanDao = new UseBeanDao(config(daoConfigMap, UseBeanDao.class, type), this);
        accountDao = new AccountDao(config(daoConfigMap, AccountDao.class, type), this);
        recordDao = new RecordDao(config(daoConfigMap, RecordDao.class, type), this);
        // AbstractDaoSession finds a Dao by entity class when insert, load or delete is called on
        // the session itself.
        registerDao(BikeOrderBean.class, bikeOrderBeanDao);
        registerDao(UndoneOrderBean.class, undoneOrderBeanDao);
        registerDao(UseBean.class, useBeanDao);
        registerDao(Account.class, accountDao);
        registerDao(Record.class, recordDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning leaves the master's config untouched while this session attaches its own
        // identity scope. If a Dao class is missing from the map, get returns null and this line
        // throws NullPointerException.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public BikeOrderBeanDao getBikeOrderBeanDao() {
        return bikeOrderBeanDao;
    }

    public UndoneOrderBeanDao getUndoneOrderBeanDao() {
        return undoneOrderBeanDao;
    }

    public UseBeanDao getUseBeanDao() {
        return useBeanDao;
    }

    public AccountDao getAccountDao() {
        return accountDao;
    }

    public RecordDao getRecordDao() {
        return recordDao;
    }
}
