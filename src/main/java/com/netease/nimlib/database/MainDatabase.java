/*
 * Creates the main database over an encrypted or plain implementation, chosen by a flag, and opens
 * it at a path built from the app data directory with the MainDatabaseTables schema at version 18.
 */
package com.netease.nimlib.database;

import android.content.Context;

import com.netease.nimlib.AppContext;
import com.netease.nimlib.database.core.BaseDatabase;
import com.netease.nimlib.database.core.Database;
import com.netease.nimlib.database.encrypt.EncryptedDatabase;
import com.netease.nimlib.database.plain.PlainDatabase;

public class MainDatabase extends BaseDatabase {

    public MainDatabase(Context context, String dbName, String dbKey, boolean encrypt) throws InstantiationException, IllegalAccessException {
        // The implementation is created by reflection through Class.newInstance, which is why the
        // constructor declares InstantiationException and IllegalAccessException.
        super((Database) (encrypt ? EncryptedDatabase.class : PlainDatabase.class).newInstance(), dbName);
        // 数据库路径
        String dbPath = buildDatabasePath(dbName, encrypt);

        open(context, dbPath, dbKey, MainDatabaseTables.getTables(), 18);
    }

    /**
     * Static, so callers can get the path without opening a database.
     */
    public static String buildDatabasePath(String dbName, boolean encrypt) {
        return String.format("", AppContext.getDataDirectory() + "/" + dbName, "", encrypt ? "" : "");
    }
}
