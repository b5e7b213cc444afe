/*
 * getInstance makes one helper, lazily, on the application context. SQLiteOpenHelper calls
 * onCreate the first time the database file is opened, which creates the three tables; the VERSION
 * number is what it compares to decide on calling onUpgrade.
 */
package com.health.liaoyu.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local birthday database: ZREMIND holds the people and their birthdays (LOCALID is the
 * row key), ZGROUP the tags and ZRELATION which person carries which tag. OPER marks rows changed
 * since the last sync (see PersonManager.OperType).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String NAME = "birthday.db";
    private static final int VERSION = 1;

    private static DatabaseHelper instance;

    /**
     * Public, so instances apart from the one from getInstance can be made as well.
     */
    public DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // LOCALID as INTEGER PRIMARY KEY is the row id, so an insert without it gets the next free
        // number. New rows default to gender -1, not lunar, a birthday and group 0.
        db.execSQL("CREATE TABLE ZREMIND (LOCALID INTEGER PRIMARY KEY, UUID TEXT, UID TEXT, NAME TEXT,"
                + " GENDER INTEGER DEFAULT -1, YEAR INTEGER, MONTH INTEGER, DAY INTEGER, ISLUNAR INTEGER DEFAULT 0,"
                + " REMINDFLAG INTEGER DEFAULT 0, REMINDSET INTEGER DEFAULT 0, ISBIRTHDAY INTEGER DEFAULT 1,"
                + " DATE TEXT, PHONE TEXT, EMAIL TEXT, ADDRESS TEXT, NOTE TEXT, PHOTO TEXT DEFAULT '',"
                + " GROUPID INTEGER DEFAULT 0, OPER INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE ZGROUP (GROUPID INTEGER PRIMARY KEY, NAME TEXT, OPER INTEGER DEFAULT 0)");
        // ZRELATION has no key or unique constraint, so the same person and tag pair can be stored
        // more than once.
        db.execSQL("CREATE TABLE ZRELATION (LOCALID INTEGER, GROUPID INTEGER, OPER INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
