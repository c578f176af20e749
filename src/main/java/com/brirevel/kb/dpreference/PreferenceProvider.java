package com.brirevel.kb.dpreference;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;

/**
 * Lets every process of the app read the preference files of the main process: a query on
 * buildUri(code, file, key) answers one row with the column "value", or no row when the key is
 * not set.
 */
public class PreferenceProvider extends ContentProvider {
    public static final String AUTHORITY = "com.brirevel.kb.dpreference";
    /** Reads a string value. */
    public static final int TYPE_STRING = 302;

    public static Uri buildUri(int code, String name, String key) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY)
                .appendPath(String.valueOf(code)).appendPath(name).appendPath(key).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        if (segments.size() < 3 || !String.valueOf(TYPE_STRING).equals(segments.get(0))) {
            return cursor;
        }
        SharedPreferences prefs = getContext().getSharedPreferences(segments.get(1), Context.MODE_PRIVATE);
        if (prefs.contains(segments.get(2))) {
            cursor.addRow(new Object[]{prefs.getString(segments.get(2), null)});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Read-only: values are written through the preference files themselves. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
