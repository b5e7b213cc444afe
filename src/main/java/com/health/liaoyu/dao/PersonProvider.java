/*
 * Content provider that answers reads for a person's birth date and for rows of the zremind table.
 * A query whose selection is exactly "localid=0" is served from preferences as a single row of
 * year, month, day and islunar; any other query on a matched URI goes to the SQLite database
 * opened through DatabaseHelper in onCreate.
 */
package com.health.liaoyu.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.health.liaoyu.entity.Person;
import com.health.liaoyu.utils.PrefUtils;

public class PersonProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.health.provider.Person/person");

    /**
     * Code 1 matches the person collection path, code 2 a single person with a numeric id after
     * it; anything else gives NO_MATCH (-1).
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI("com.health.provider.Person", "person", 1);
        URI_MATCHER.addURI("com.health.provider.Person", "person/#", 2);
    }

    private DatabaseHelper databaseHelper;

    public String getType(Uri uri) {
        // The default branch comes first but still only catches codes other than 1 and 2, which
        // get the dir and item MIME types.
        switch (URI_MATCHER.match(uri)) {
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
            case 1:
                return "vnd.android.cursor.dir/vnd.octinn.person";
            case 2:
                return "vnd.android.cursor.item/vnd.octinn.person";
        }

    }

    public boolean onCreate() {
        this.databaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor;
        switch (URI_MATCHER.match(uri)) {
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
            case 1:
            case 2:
                // Only this exact string takes the preferences path; any other spelling of the
                // condition, or a null selection, falls through to the database query. The
                // projection is not used on this path.
                if ("localid=0".equals(selection)) {
                    String[] columns = new String[4];
                    columns[0] = "year";
                    columns[1] = "month";
                    columns[2] = "day";
                    columns[3] = "islunar";
                    MatrixCursor matrixCursor = new MatrixCursor(
                            columns);
                    Person person = PrefUtils.getPerson(getContext());
                    Object[] row = new Object[4];
                    row[0] = person.getYear();
                    row[1] = person.getMonth();
                    row[2] = person.getDay();
                    row[3] = person.getIsLunar();
                    matrixCursor.addRow(row);
                    return matrixCursor;
                }
                break;
        }
        // Both URI codes query the zremind table with the caller's selection as given; an item
        // URI's id is not added to it.
        cursor = this.databaseHelper.getReadableDatabase()
                .query("zremind", projection, selection,
                        selectionArgs, null, null, sortOrder);
        // Registers the cursor for change notifications on the queried URI.
        cursor.setNotificationUri(getContext().getContentResolver(),
                uri);
        return cursor;
    }

    public int delete(Uri uri, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return uri;
    }

    public int update(Uri uri, ContentValues values,
                      String selection, String[] selectionArgs) {
        return 0;
    }
}
