/*
 * Creates the msg database over an encrypted or plain implementation, and opens it with the
 * MsgDatabaseTables schema and version at a path built from the app data directory. Before
 * opening, it installs a DelegatingListener that forwards onCreate and onUpgrade to an inner
 * listener when one is set. This constructor passes a null delegate, so as built both callbacks do
 * nothing.
 */
package com.netease.nimlib.database;

import android.content.Context;

import com.netease.nimlib.AppContext;
import com.netease.nimlib.database.core.BaseDatabase;
import com.netease.nimlib.database.core.Database;
import com.netease.nimlib.database.core.DatabaseListener;
import com.netease.nimlib.database.encrypt.EncryptedDatabase;
import com.netease.nimlib.database.plain.PlainDatabase;

public class MsgDatabase extends BaseDatabase {

    public MsgDatabase(Context context, String dbName, String dbKey, boolean encrypt) throws InstantiationException, IllegalAccessException {
        super(encrypt ? new EncryptedDatabase() : new PlainDatabase(), dbName);
        // The listener is set before open is called. Its delegate is null, so it forwards no
        // callbacks.
        setListener(new DelegatingListener(null));
        // 数据库路径
        String dbPath = buildDatabasePath(dbName, encrypt);

        open(context, dbPath, dbKey, MsgDatabaseTables.getTables(), MsgDatabaseTables.getVersion());
    }

    public static String buildDatabasePath(String dbName, boolean encrypt) {
        return String.format("", AppContext.getDataDirectory() + "/" + dbName, "msg.db", encrypt ? "" : "");
    }

    /**
     * Wraps an optional DatabaseListener so that each callback can skip forwarding when no
     * delegate is present.
     */
    private static class DelegatingListener implements DatabaseListener {

        /**
         * May be null, and each callback checks it before use.
         */
        private DatabaseListener delegate;

        public DelegatingListener(DatabaseListener listener) {
            delegate = listener;
        }

        @Override
        public void onCreate(Database db, int version) {
            if (delegate != null) {
                delegate.onCreate(db, version);
            }
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // A null db returns before the delegate is consulted, so a delegate's onUpgrade never
            // receives a null database.
            if (db == null) {
                return;
            }
            if (delegate != null) {
                delegate.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }
}
