/*
 * Sorts a database path into main, msg or unknown, and sends corruption marking, lookup and
 * clearing to the matching flag in DatabaseCorruptionStore. markCorruptIfNeeded is the entry point
 * from error handling. It runs isCorruptionException, which walks a short stretch of the cause
 * chain looking for SQLite corruption, and only then calls markCorrupt. Paths of unknown type are
 * logged and skipped by markCorrupt, give false from isCorrupt, and are ignored by clearCorrupt.
 * Marking takes only the path, while lookup and clearing also take an account.
 */
package com.netease.nimlib.database;

import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.text.TextUtils;

import com.netease.nimlib.biz.DatabaseCorruptionStore;
import com.netease.nimlib.log.core.impl.NimLogger;

import java.util.Locale;

/**
 * 数据库损坏帮助类，负责识别、标记和清除数据库损坏状态。
 */
public final class DatabaseCorruptionHelper {

    private static final String TAG = "DatabaseCorruptionHelper";

    private static final String MSG_DATABASE_NAME = "msg.db";

    /**
     * 标记数据库损坏。
     */
    public static void markCorrupt(String databasePath) {
        // The type check comes first, so a path that matches no known name changes no stored flag.
        DatabaseType type = getDatabaseType(databasePath);
        if (type == DatabaseType.MAIN) {
            DatabaseCorruptionStore.setMainDatabaseCorrupt(true);
            NimLogger.warn(TAG, "mark main database corrupt: " + databasePath);
            return;
        }

        if (type == DatabaseType.MSG) {
            DatabaseCorruptionStore.setMsgDatabaseCorrupt(true);
            NimLogger.warn(TAG, "mark msg database corrupt: " + databasePath);
            return;
        }

        NimLogger.info(TAG, "skip mark corrupt for unknown database: " + databasePath);
    }

    /**
     * 当前数据库是否被标记为损坏。
     */
    public static boolean isCorrupt(String databasePath, String account) {
        // An unknown path returns false without reading the store, so only the main and msg
        // databases can ever report corruption.
        DatabaseType type = getDatabaseType(databasePath);
        if (type == DatabaseType.MAIN) {
            return DatabaseCorruptionStore.isMainDatabaseCorrupt(account);
        }

        if (type == DatabaseType.MSG) {
            return DatabaseCorruptionStore.isMsgDatabaseCorrupt(account);
        }

        return false;
    }

    /**
     * 清除损坏标记。
     */
    public static void clearCorrupt(String databasePath, String account) {
        // Clearing an unknown path does nothing and writes no log, unlike markCorrupt.
        DatabaseType type = getDatabaseType(databasePath);
        if (type == DatabaseType.MAIN) {
            DatabaseCorruptionStore.clearMainDatabaseCorrupt(account);
            NimLogger.info(TAG, "clear main database corrupt: " + databasePath + ", uid=" + account);
        } else if (type == DatabaseType.MSG) {
            DatabaseCorruptionStore.clearMsgDatabaseCorrupt(account);
            NimLogger.info(TAG, "clear msg database corrupt: " + databasePath + ", uid=" + account);
        }
    }

    /**
     * 是否是 msg.db。
     */
    static boolean isMsgDatabase(String databasePath) {
        return getDatabaseType(databasePath) == DatabaseType.MSG;
    }

    private static boolean isMalformedMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }

        // Lowercasing with Locale.US keeps the phrase match case-insensitive and stops the device
        // locale from changing letters, as the Turkish dotless i would.
        String lowerCaseMessage = message.toLowerCase(Locale.US);
        return lowerCaseMessage.contains("database disk image is malformed")
                || lowerCaseMessage.contains("malformed database schema")
                || lowerCaseMessage.contains("file is not a database")
                || lowerCaseMessage.contains("file is encrypted or is not a database");
    }

    private static DatabaseType getDatabaseType(String databasePath) {
        // The main name is tested before the msg name, so a path that matches both is treated as
        // MAIN.
        if (matchesDatabaseName(databasePath, "")) {
            return DatabaseType.MAIN;
        } else if (matchesDatabaseName(databasePath, MSG_DATABASE_NAME)) {
            return DatabaseType.MSG;
        } else {
            return DatabaseType.UNKNOWN;
        }
    }

    private static boolean matchesDatabaseName(String databasePath, String databaseName) {
        // A null or empty path never matches, so getDatabaseType returns UNKNOWN for it.
        if (TextUtils.isEmpty(databasePath)) {
            return false;
        }

        // A match is either the exact name or a path whose last segment after a slash is that
        // name.
        return databasePath.equals(databaseName)
                || databasePath.equals(databaseName + "")
                || databasePath.endsWith("/" + databaseName)
                || databasePath.endsWith("/" + databaseName + "");
    }

    /**
     * 是否是主库。
     */
    static boolean isMainDatabase(String databasePath) {
        return getDatabaseType(databasePath) == DatabaseType.MAIN;
    }

    /**
     * 基于异常判断是否需要标记数据库损坏。
     */
    public static void markCorruptIfNeeded(String databasePath, Throwable throwable) {
        // Any Throwable raised while checking, storing or logging is caught and logged, so this
        // call never throws into the error path that calls it.
        try {
            if (isCorruptionException(throwable)) {
                markCorrupt(databasePath);
            } else if (throwable != null) {
                NimLogger.info(TAG, "database exception is not corruption: " + databasePath + ", " + throwable);
            }
        } catch (Throwable ex) {
            NimLogger.error(TAG, "markCorruptIfNeeded exception", ex);
        }
    }

    /**
     * 沿异常链最多检查 4 层，判断是否为数据库损坏异常。
     */
    public static boolean isCorruptionException(Throwable throwable) {
        Throwable current = throwable;
        int count = 0;
        // The loop checks at most four throwables: the given one and three causes. For example, a
        // RuntimeException that wraps an exception whose message is "Database disk image is
        // malformed" returns true on the second pass. The same cause at the fifth level returns
        // false.
        while (current != null && count < 4) {
            if (current instanceof SQLiteDatabaseCorruptException) {
                return true;
            }
            if (isMalformedMessage(current.getMessage())) {
                return true;
            }

            current = current.getCause();
            count++;
        }

        return false;
    }

    private enum DatabaseType {
        MAIN,
        MSG,
        UNKNOWN
    }
}
