/*
 * Does greenDAO's per-entity binding once, by reflection. The constructor resolves one Field per
 * property by name, and bindValues, readEntity and the key methods then move values between those
 * fields and statement or cursor positions. Slot i is property ordinal i, bind index i + 1 and
 * cursor column offset + i. The Properties list, createTable's column order and the entity's field
 * names must therefore agree.
 */
package com.zyq.bike.m.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Field;

/**
 * The code greenDAO generates for each entity, written once: property 0 is the Long key "_id", every other
 * property a String column, read and written through the entity's field of the property's name.
 */
public abstract class BeanDao<T> extends AbstractDao<T, Long> {
    private final Class<T> type;
    /**
     * Indexed by property ordinal. Slot 0 is the Long key field and the other slots are String
     * fields.
     */
    private final Field[] fields;

    protected BeanDao(DaoConfig config, DaoSession daoSession, Class<T> type) {
        super(config, daoSession);
        this.type = type;
        // The array is sized by property count, so ordinals must run from 0 to n-1 without gaps.
        // If a property names a field the entity lacks, this throws DaoException when the session
        // is built.
        fields = new Field[config.properties.length];
        try {
            for (Property property : config.properties) {
                fields[property.ordinal] = type.getDeclaredField(property.name);
                fields[property.ordinal].setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            throw new DaoException(e);
        }
    }

    /** Creates the table of the Dao class from its TABLENAME and Properties. */
    public static void createTable(Database db, boolean ifNotExists, Class<? extends AbstractDao<?, ?>> daoClass) {
        DaoConfig config = new DaoConfig(db, daoClass);
        // For BikeOrderBeanDao this builds CREATE TABLE "BIKE_ORDER_BEAN" ("_id" INTEGER PRIMARY
        // KEY,"ORDER_NUMBER" TEXT,...,"SHEBEIID" TEXT); with IF NOT EXISTS added when requested.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + config.tablename + "\" (");
        for (Property property : config.properties) {
            // Ordinal 0 opens the list, so it gets no leading comma. Only the key column is
            // INTEGER and every other column is TEXT.
            sql.append(property.ordinal == 0 ? "" : ",").append('"').append(property.columnName).append('"')
                    .append(property.primaryKey ? " INTEGER PRIMARY KEY" : " TEXT");
        }
        db.execSQL(sql.append(");").toString());
    }

    private Object get(T entity, int index) {
        try {
            return fields[index].get(entity);
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    private void set(T entity, int index, Object value) {
        try {
            fields[index].set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, T entity) {
        // Clearing first means a null field stays unbound, and SQLite then writes NULL instead of
        // a value left over from the previous entity.
        stmt.clearBindings();
        for (int i = 0; i < fields.length; i++) {
            Object value = get(entity, i);
            // The key is the only Long field. Any other non-null value is cast to String, so
            // non-key fields must be declared as String.
            if (value instanceof Long) {
                stmt.bindLong(i + 1, (Long) value);
            } else if (value != null) {
                stmt.bindString(i + 1, (String) value);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, T entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public T readEntity(Cursor cursor, int offset) {
        try {
            // The entity needs an accessible no-argument constructor; a failure here is rethrown
            // as DaoException.
            T entity = type.newInstance();
            readEntity(cursor, entity, offset);
            return entity;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    public void readEntity(Cursor cursor, T entity, int offset) {
        set(entity, 0, readKey(cursor, offset));
        // Columns after the key are read as strings at offset + i, in the same order as the
        // properties.
        for (int i = 1; i < fields.length; i++) {
            set(entity, i, cursor.isNull(offset + i) ? null : cursor.getString(offset + i));
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(T entity, long rowId) {
        set(entity, 0, rowId);
        return rowId;
    }

    @Override
    public Long getKey(T entity) {
        // An entity that has not been inserted yet has a null id, so hasKey reports false for it.
        return entity == null ? null : (Long) get(entity, 0);
    }

    @Override
    public boolean hasKey(T entity) {
        return getKey(entity) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
