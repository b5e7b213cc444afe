/** Stand-in for LitePal's model base class (org.litepal, not served): saves, updates and deletes
 *  the model in the same SQLite database "litepal.db" that LitePal's finds read, one table per
 *  class (its simple name in lower case) with an "id" key and one column per plain field
 *  (text, numbers, booleans); other fields are not stored. */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Locale;

public class LitePalSupport {
    /** The row id ("id" column); 0 until saved. */
    private long id;

    /** Inserts the model (or updates its row when it was saved before). */
    public boolean save() {
        SQLiteDatabase db = open();
        if (db == null) return false;
        try {
            ContentValues values = values();
            if (id > 0) {
                return db.update(table(), values, "id = ?", new String[]{String.valueOf(id)}) > 0;
            }
            id = db.insert(table(), null, values);
            return id > 0;
        } finally {
            db.close();
        }
    }

    /** Deletes the saved row; returns the rows deleted. */
    public int delete() {
        if (id <= 0) return 0;
        SQLiteDatabase db = open();
        if (db == null) return 0;
        try {
            int n = db.delete(table(), "id = ?", new String[]{String.valueOf(id)});
            id = 0;
            return n;
        } finally {
            db.close();
        }
    }

    /** Writes this model's fields into every row matching the condition (first the SQL, then its values). */
    public int updateAll(String... conditions) {
        SQLiteDatabase db = open();
        if (db == null) return 0;
        try {
            String where = conditions == null || conditions.length == 0 ? null : conditions[0];
            String[] args = conditions == null || conditions.length < 2 ? null
                    : Arrays.copyOfRange(conditions, 1, conditions.length);
            return db.update(table(), values(), where, args);
        } finally {
            db.close();
        }
    }

    /** The database, with this class's table (created at the first write), or null before LitePal.initialize. */
    private SQLiteDatabase open() {
        Context context = LitePal.getContext();
        if (context == null) return null;
        SQLiteDatabase db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table())
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Class<?> c = getClass(); c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String type = columnType(field.getType());
                if (type == null || Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
                        || field.getName().equalsIgnoreCase("id")) continue;
                sql.append(", ").append(field.getName()).append(' ').append(type);
            }
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) return "INTEGER";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "REAL";
        return null;
    }

    private String table() {
        return getClass().getSimpleName().toLowerCase(Locale.ROOT);
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        for (Class<?> c = getClass(); c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
                        || columnType(field.getType()) == null || field.getName().equalsIgnoreCase("id")) continue;
                field.setAccessible(true);
                try {
                    Object v = field.get(this);
                    if (v == null) values.putNull(field.getName());
                    else if (v instanceof Boolean) values.put(field.getName(), (Boolean) v ? 1 : 0);
                    else values.put(field.getName(), v.toString());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return values;
    }
}
