/* Stand-in for LitePal (org.litepal): maps model classes to SQLite tables for LitePal, FluentQuery and
 * LitePalSupport. Table = lower-cased simple class name with an auto-increment id column; one column per
 * non-static field of a stored type (not @Column(ignore = true)), named by the lower-cased field name.
 * A List<String> field is kept as a JSON array in a text column. Tables are created, and missing
 * columns added, on first use and for every model listed in assets/litepal.xml. */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.litepal.annotation.Column;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Each table is made from its model class on first use and only ever gains columns; LitePal
 * instead changes the schema when the version in litepal.xml is raised, and then also drops
 * columns and tables that the models no longer have.
 */
public final class Mapper {
    private static Context context;
    private static SQLiteDatabase db;
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    private Mapper() {
    }

    /** A new application (a new start of the app) opens its own database. */
    public static synchronized void init(Context c) {
        if (context != c) {
            context = c;
            db = null;
            FIELDS.clear();
        }
    }

    /** Opens the database named in assets/litepal.xml and makes the tables of the listed models. */
    public static synchronized SQLiteDatabase db() {
        if (db == null) {
            String name;
            List<String> models = new ArrayList<>();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                // Only dbname and the mapping entries are read, so the version, cases and storage
                // settings that LitePal takes from litepal.xml have no effect here.
                name = ((Element) doc.getElementsByTagName("dbname").item(0)).getAttribute("value");
                NodeList maps = doc.getElementsByTagName("mapping");
                for (int i = 0; i < maps.getLength(); i++) models.add(((Element) maps.item(i)).getAttribute("class"));
            } catch (Exception e) {
                throw new RuntimeException("litepal.xml", e);
            }
            db = context.openOrCreateDatabase(name.endsWith(".db") ? name : name + ".db", Context.MODE_PRIVATE, null);
            for (String model : models) {
                try {
                    table(Class.forName(model));
                } catch (ClassNotFoundException e) {
                    // a listed model that the app does not hold gets no table
                }
            }
        }
        return db;
    }

    /** The table of a model class, created or widened to its fields the first time it is asked for. */
    public static synchronized String table(Class<?> c) {
        String name = c.getSimpleName().toLowerCase(Locale.US);
        if (FIELDS.containsKey(c)) return name;
        List<Field> fields = new ArrayList<>();
        for (Class<?> k = c; k != null && k != LitePalSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                Column a = f.getAnnotation(Column.class);
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || (a != null && a.ignore()) || sqlType(f) == null)
                    continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        SQLiteDatabase d = db();
        Set<String> have = new HashSet<>();
        Cursor cur = d.rawQuery("pragma table_info(" + name + ")", null);
        while (cur.moveToNext()) have.add(cur.getString(1).toLowerCase(Locale.US));
        cur.close();
        if (have.isEmpty()) d.execSQL("create table " + name + " (id integer primary key autoincrement)");
        for (Field f : fields) {
            String col = column(f);
            if (!col.equals("id") && !have.contains(col))
                d.execSQL("alter table " + name + " add column " + col + " " + sqlType(f));
            Column a = f.getAnnotation(Column.class);
            if (a != null && a.index())
                d.execSQL("create index if not exists " + name + "_" + col + " on " + name + " (" + col + ")");
        }
        FIELDS.put(c, fields);
        return name;
    }

    static String column(Field f) {
        return f.getName().toLowerCase(Locale.US);
    }

    static String sqlType(Field f) {
        Class<?> t = f.getType();
        if (t == String.class || t == char.class || t == Character.class) return "text";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class || t == Date.class) return "integer";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "real";
        if (t == byte[].class) return "blob";
        // A List<String> gets a text column in the model's own table, whereas LitePal keeps such
        // generic lists in a separate table.
        if (t == List.class && f.getGenericType() instanceof ParameterizedType
                && ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0] == String.class) return "text";
        // Fields whose type is another model get no column, so associations between models are not
        // stored; LitePal keeps them through foreign-key columns and join tables.
        return null;
    }

    private static List<Field> fields(Class<?> c) {
        table(c);
        return FIELDS.get(c);
    }

    /** Column values of a model; with changedOnly, just those that differ from a new instance's. */
    static ContentValues values(LitePalSupport m, boolean changedOnly) {
        ContentValues cv = new ContentValues();
        try {
            Object blank = changedOnly ? newInstance(m.getClass()) : null;
            for (Field f : fields(m.getClass())) {
                String col = column(f);
                Object v = f.get(m);
                if (col.equals("id") || (changedOnly && Arrays.deepEquals(new Object[]{v}, new Object[]{f.get(blank)})))
                    continue;
                if (v == null) cv.putNull(col);
                else if (v instanceof Boolean) cv.put(col, (Boolean) v ? 1 : 0);
                else if (v instanceof Date) cv.put(col, ((Date) v).getTime());
                else if (v instanceof byte[]) cv.put(col, (byte[]) v);
                else if (v instanceof Double || v instanceof Float) cv.put(col, ((Number) v).doubleValue());
                else if (v instanceof Number) cv.put(col, ((Number) v).longValue());
                else if (v instanceof List) cv.put(col, new JSONArray((List<?>) v).toString());
                else cv.put(col, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return cv;
    }

    /** Marks a model as stored in row id, also setting its own id field if it declares one. */
    static void setId(LitePalSupport m, long id) throws IllegalAccessException {
        m.baseObjId = id;
        for (Field f : fields(m.getClass())) {
            if (column(f).equals("id"))
                f.set(m, f.getType() == int.class || f.getType() == Integer.class ? (Object) (int) id : (Object) id);
        }
    }

    public static <T> List<T> find(Class<T> c, String[] where, String order, String limit) {
        List<T> list = new ArrayList<>();
        Cursor cur = db().query(table(c), null, clause(where), args(where), null, null, order == null ? "id" : order, limit);
        try {
            while (cur.moveToNext()) {
                T m = newInstance(c);
                for (Field f : fields(c)) {
                    int i = cur.getColumnIndex(column(f));
                    if (i < 0 || (cur.isNull(i) && f.getType().isPrimitive())) continue;
                    f.set(m, cur.isNull(i) ? null : read(cur, i, f));
                }
                ((LitePalSupport) m).baseObjId = cur.getLong(cur.getColumnIndex("id"));
                list.add(m);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cur.close();
        }
        return list;
    }

    private static Object read(Cursor cur, int i, Field f) throws Exception {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) return cur.getInt(i);
        if (t == long.class || t == Long.class) return cur.getLong(i);
        if (t == short.class || t == Short.class) return cur.getShort(i);
        if (t == boolean.class || t == Boolean.class) return cur.getInt(i) != 0;
        if (t == double.class || t == Double.class) return cur.getDouble(i);
        if (t == float.class || t == Float.class) return cur.getFloat(i);
        if (t == char.class || t == Character.class) return cur.getString(i).charAt(0);
        if (t == Date.class) return new Date(cur.getLong(i));
        if (t == byte[].class) return cur.getBlob(i);
        if (t == List.class) {
            JSONArray a = new JSONArray(cur.getString(i));
            List<String> l = new ArrayList<>();
            for (int k = 0; k < a.length(); k++) l.add(a.getString(k));
            return l;
        }
        return cur.getString(i);
    }

    public static String clause(String[] where) {
        return where == null || where.length == 0 ? null : where[0];
    }

    public static String[] args(String[] where) {
        return where == null || where.length < 2 ? null : Arrays.copyOfRange(where, 1, where.length);
    }

    private static <T> T newInstance(Class<T> c) {
        try {
            Constructor<T> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(c.getName() + " needs a no-argument constructor", e);
        }
    }
}
