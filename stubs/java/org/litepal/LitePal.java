/* Stand-in for LitePal (org.litepal): entry point of the small ORM over android.database.sqlite.
 * The database name and the model list come from assets/litepal.xml. */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.Mapper;

import java.util.List;

/**
 * Only these calls exist here; LitePal's own class also offers find by id, count, sum, saveAll and
 * switching databases, among others.
 */
public class LitePal {

    public static void initialize(Context context) {
        Mapper.init(context);
    }

    public static SQLiteDatabase getDatabase() {
        return Mapper.db();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return Mapper.find(modelClass, null, null, null);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return getDatabase().delete(Mapper.table(modelClass), Mapper.clause(conditions), Mapper.args(conditions));
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return getDatabase().update(Mapper.table(modelClass), values, "id = ?", new String[]{String.valueOf(id)});
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return getDatabase().update(Mapper.table(modelClass), values, Mapper.clause(conditions), Mapper.args(conditions));
    }
}
