/*
 * Declares a content provider reached through a fixed URI whose operations never touch any data:
 * query and insert return null, delete and update report zero rows, getType returns an empty
 * string, and onCreate always reports success.
 */
package com.health.liaoyu;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class BirthAccountProvider extends ContentProvider {

    /**
     * Clients address the provider through this constant URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.health.liaoyu.provider/data");

    @Override
    public String getType(Uri uri) {
        return new String();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

}
