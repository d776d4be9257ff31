/* Stand-in for LitePal (org.litepal): a query built by LitePal.where(...) and run against a model's table. */
package org.litepal;

import android.database.Cursor;
import android.database.DatabaseUtils;

import org.litepal.crud.Mapper;

import java.util.List;

/**
 * Only where, order, limit and offset are kept here; LitePal's own FluentQuery also has select,
 * finds with eager loading of associations, and average, max and min.
 */
public class FluentQuery {
    private String[] conditions;
    private String order;
    private Integer limit;
    private Integer offset;

    /** First element is the where clause with ? marks, the rest are its arguments. */
    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    public FluentQuery limit(int value) {
        limit = value;
        return this;
    }

    public FluentQuery offset(int value) {
        offset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String lim = limit == null ? null : offset == null ? String.valueOf(limit) : offset + "," + limit;
        return Mapper.find(modelClass, conditions, order, lim);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = Mapper.find(modelClass, conditions, order, (offset == null ? 0 : offset) + ",1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findLast(Class<T> modelClass) {
        List<T> list = find(modelClass);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public int count(Class<?> modelClass) {
        return (int) DatabaseUtils.queryNumEntries(Mapper.db(), Mapper.table(modelClass),
                Mapper.clause(conditions), Mapper.args(conditions));
    }

    @SuppressWarnings("unchecked")
    public <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
        String where = Mapper.clause(conditions);
        Cursor cur = Mapper.db().rawQuery("select sum(" + columnName + ") from " + Mapper.table(modelClass)
                + (where == null ? "" : " where " + where), Mapper.args(conditions));
        try {
            cur.moveToFirst();
            if (columnType == int.class || columnType == Integer.class) return (T) (Integer) cur.getInt(0);
            if (columnType == long.class || columnType == Long.class) return (T) (Long) cur.getLong(0);
            if (columnType == float.class || columnType == Float.class) return (T) (Float) cur.getFloat(0);
            return (T) (Double) cur.getDouble(0);
        } finally {
            cur.close();
        }
    }
}
