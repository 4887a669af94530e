// Stand-in for EasyDAO (com.yuyh.easydao), not served by any registry: tables of entities on
// Android's SQLite. A table is created on first use from its entity's @Column fields (column name =
// field name) plus tableId; rows map to and from entities by field reflection.
package com.yuyh.easydao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yuyh.easydao.annotation.Column;
import com.yuyh.easydao.base.BaseEntity;
import com.yuyh.easydao.exception.DBException;
import com.yuyh.easydao.interfaces.IDAO;
import com.yuyh.easydao.interfaces.IDBListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DB {

    private static DB instance;
    private final Context context;
    /** One open helper (one connection) per database file. */
    private final Map<String, SQLiteOpenHelper> helpers = new HashMap<>();

    private DB(Context context) {
        this.context = context;
    }

    public static synchronized DB getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new DB(app);
        return instance;
    }

    public synchronized <T extends BaseEntity> IDAO<T> getDatabase(int version, String dbName, String tableName,
                                                                   Class<T> cls, final IDBListener listener) throws DBException {
        SQLiteOpenHelper helper = helpers.get(dbName);
        final Dao<T> dao = new Dao<>(tableName, cls);
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, dbName, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    if (listener != null) listener.onUpdate(dao, oldVersion, newVersion);
                }
            };
            helpers.put(dbName, helper);
        }
        dao.helper = helper;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + tableName
                + "\" (tableId INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : dao.columns) {
            Class<?> t = f.getType();
            sql.append(", \"").append(f.getName()).append("\" ")
                    .append(t == double.class || t == Double.class ? "REAL" : t == String.class ? "TEXT" : "INTEGER")
                    .append(f.getAnnotation(Column.class).nullable() ? "" : " NOT NULL");
        }
        try {
            helper.getWritableDatabase().execSQL(sql.append(")").toString());
        } catch (RuntimeException e) {
            throw new DBException(e);
        }
        return dao;
    }

    private static class Dao<T extends BaseEntity> implements IDAO<T> {

        private static final Field TABLE_ID;

        static {
            try {
                TABLE_ID = BaseEntity.class.getDeclaredField("tableId");
                TABLE_ID.setAccessible(true);
            } catch (NoSuchFieldException e) {
                throw new IllegalStateException(e);
            }
        }

        final List<Field> columns = new ArrayList<>();
        final String table;
        final Class<T> cls;
        SQLiteOpenHelper helper;

        Dao(String table, Class<T> cls) {
            this.table = "\"" + table + "\"";
            this.cls = cls;
            for (Class<?> c = cls; c != BaseEntity.class && c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.isAnnotationPresent(Column.class)) {
                        f.setAccessible(true);
                        columns.add(f);
                    }
                }
            }
        }

        private SQLiteDatabase db() {
            return helper.getWritableDatabase();
        }

        @Override
        public List<T> findByCondition(String condition) throws DBException {
            List<T> list = new ArrayList<>();
            try (Cursor c = db().rawQuery("SELECT * FROM " + table + " WHERE " + condition, null)) {
                while (c.moveToNext()) {
                    T e = cls.getDeclaredConstructor().newInstance();
                    TABLE_ID.setInt(e, c.getInt(c.getColumnIndexOrThrow("tableId")));
                    for (Field f : columns) {
                        int i = c.getColumnIndex(f.getName());
                        if (i < 0 || c.isNull(i)) continue;
                        Class<?> t = f.getType();
                        if (t == int.class || t == Integer.class) f.set(e, c.getInt(i));
                        else if (t == long.class || t == Long.class) f.set(e, c.getLong(i));
                        else if (t == boolean.class || t == Boolean.class) f.set(e, c.getInt(i) != 0);
                        else if (t == double.class || t == Double.class) f.set(e, c.getDouble(i));
                        else f.set(e, c.getString(i));
                    }
                    list.add(e);
                }
            } catch (Exception e) {
                throw new DBException(e);
            }
            return list.isEmpty() ? null : list;
        }

        @Override
        public boolean isTableExist(String tableName) throws DBException {
            try (Cursor c = db().rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{tableName})) {
                return c.moveToFirst() && c.getInt(0) > 0;
            } catch (RuntimeException e) {
                throw new DBException(e);
            }
        }

        @Override
        public void deleteAll() throws DBException {
            try {
                db().delete(table, null, null);
            } catch (RuntimeException e) {
                throw new DBException(e);
            }
        }

        @Override
        public void save(T entity) throws DBException {
            try {
                TABLE_ID.setInt(entity, (int) db().insertOrThrow(table, null, values(entity)));
            } catch (Exception e) {
                throw new DBException(e);
            }
        }

        @Override
        public void update(T entity) throws DBException {
            try {
                db().update(table, values(entity), "tableId = ?", new String[]{String.valueOf(entity.getTableId())});
            } catch (Exception e) {
                throw new DBException(e);
            }
        }

        @Override
        public void delete(int tableId) throws DBException {
            try {
                db().delete(table, "tableId = ?", new String[]{String.valueOf(tableId)});
            } catch (RuntimeException e) {
                throw new DBException(e);
            }
        }

        private ContentValues values(T entity) throws IllegalAccessException {
            ContentValues cv = new ContentValues();
            for (Field f : columns) {
                Object v = f.get(entity);
                String name = f.getName();
                if (v == null) cv.putNull(name);
                else if (v instanceof Boolean) cv.put(name, (Boolean) v ? 1 : 0);
                else if (v instanceof Double) cv.put(name, (Double) v);
                else if (v instanceof Number) cv.put(name, ((Number) v).longValue());
                else cv.put(name, v.toString());
            }
            return cv;
        }
    }
}
