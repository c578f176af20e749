/*
 * Exposes a SQLite database, "DuKeyboardProvider.db", through the two tables LocalSkin and
 * FILE_THEME under the authority packageName + ".skin". Each call first maps the URI through the
 * shared static UriMatcher to an int code. The bits from 12 upward index tableNames, and the "/#"
 * row forms add an _id clause to the selection. getDatabase opens the database lazily and caches
 * it. insert, update and delete notify the content resolver for the URI they were given, and
 * applyBatch and bulkInsert wrap their work in one transaction.
 */
package com.brirevel.kb.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.BaseColumns;

import provider.SkinContract;

import java.util.ArrayList;

/**
 * This entity class provides general utilities to access to a sqlite database.
 */
public class DuKeyboardProvider extends ContentProvider {
    //Database
    public SQLiteDatabase database;
    //Don't change this value
    private final static int POS_IN_TABLENAMES = 12;
    /*
     * URL_CODE:
     * We give a series of code to each table which will be queried.
     * The bits from POS_IN_TABLENAMES upwards select the table name.
     */
    private static final int LOCAL_SKIN_URL = 1;
    /**
     * 4097 = 0x1001; 4097 >> 12 = 1 selects "FILE_THEME". The row form 0x1002 also maps to 1,
     * while LOCAL_SKIN_URL (1) and the row code 2 shift to 0, "LocalSkin".
     */
    private static final int THEME_URL = 4097; //(1 << POS_IN_TABLENAMES) + 0x01

    //This array must be consistent with the table names.
    public static final String[] tableNames = new String[]{
        "LocalSkin","FILE_THEME"
    };

    /**
     * Built once by the first onCreate and shared by all instances. getUriCode needs it to exist
     * before any call.
     */
    public static UriMatcher uriMatcher = null;

    public static class ThemeUris implements BaseColumns{
        /**
         * Served under SkinContract.AUTHORITY, the package name plus ".skin" registered in onCreate.
         */
        public static final String CONTENT_URI = "content://" + SkinContract.AUTHORITY + "/" + "FILE_THEME";
    }

    //Returns the corresponding URI code, throws for unknown URIs.
    public static int getUriCode(Uri uri){
        // UriMatcher.NO_MATCH is -1, so any negative code means the URI matched no pattern.
        final int code = uriMatcher.match(uri);
        if(code < 0){
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        return code;
    }

    public static String getTableName(final int code){
        // There is no bounds check, so every registered code must shift to an index below
        // tableNames.length, currently 0 or 1.
        return tableNames[code >> POS_IN_TABLENAMES];
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        ContentProviderResult[] results;
        // Each operation in the batch calls back into insert, update or delete, which use this
        // same cached database and so join the transaction. If any throws,
        // setTransactionSuccessful is skipped and endTransaction rolls everything back.
        final SQLiteDatabase db = getDatabase(getContext());

        db.beginTransaction();
        try{
            results = super.applyBatch(operations);
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
        return results;
    }

    /**
     * synchronized so concurrent first calls open the database only once. The context is used only
     * on that first call.
     */
    public synchronized SQLiteDatabase getDatabase(Context context){
        if(database != null){
            return database;
        }
        database = new KeyboardDbHelper(context, "DuKeyboardProvider.db").getWritableDatabase();
        return database;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values){
        // An unknown URI throws here, before the transaction starts.
        final int uriCode = getUriCode(uri);
        int numInserted = 0;
        final SQLiteDatabase db = getDatabase(getContext()); //this.database
        db.beginTransaction();
        try{
            final int len = values.length;
            for(int i = 0; i < len; i++){
                ContentValues value = values[i];
                // Null entries are skipped and not counted.
                if(value == null){
                    continue;
                }
                // insertValues catches SQLite errors itself, so a failed row only lowers the
                // count. The transaction is still marked successful and the other rows commit.
                if(insertValues(uri, uriCode, value) != null){
                    numInserted++;
                }
            }
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
        android.content.ContentResolver resolver = getContext().getContentResolver();
        // One change notification for the whole batch, sent after the commit.
        resolver.notifyChange(uri, null);
        return numInserted;
    }

    /**
     * Returns the new row's URI: inserting into .../FILE_THEME with row id 5 gives
     * .../FILE_THEME/5. The row-form codes 2 and 0x1002 reach the default case and throw.
     * "nullcol" is passed as SQLite's null-column hack for empty values.
     */
    public final Uri insertValues(Uri uri, final int uriCode, ContentValues values){
        Uri ret = null;
        final SQLiteDatabase db = getDatabase(getContext());
        final String tableName = getTableName(uriCode);

        try{
            long rowId = 0;
            switch (uriCode){
                case THEME_URL:
                case LOCAL_SKIN_URL:
                    rowId = db.insert(tableName, "nullcol", values);
                    // db.insert returns -1 on failure, which becomes a null result.
                    ret = rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }catch (android.database.sqlite.SQLiteException sqle){
            sqle.printStackTrace();
        }
        return ret;
    }

    //Delete one or more rows. The uri can optionally specify a single row which can be deleted.
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs){
        int ret = 0;
        SQLiteDatabase db = null;

        final int code = getUriCode(uri);
        db = this.getDatabase(getContext());
        final String tableName = getTableName(code);

        try{
            switch (code){
                case LOCAL_SKIN_URL:
                case THEME_URL:
                    ret = db.delete(tableName, selection, selectionArgs);
                    break;

                case 2:
                case 0x1002:
                    // For .../localskin/7, the path segments are ["localskin", "7"], so get(1) is
                    // "7".
                    String rowId = uri.getPathSegments().get(1);
                    ret = db.delete(tableName, appendIdSelection(rowId, selection), selectionArgs);
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }catch (SQLiteException sqle){
            // SQLite errors propagate to the caller, and the notification below is then skipped.
            throw sqle;
        }
        // Notifies even when no rows were deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return ret;
    }

    /**
     * For example, ("7", "name=?") gives "_id=7 AND (name=?)". The id comes from a "#" matcher
     * segment, so it is digits.
     */
    public final String appendIdSelection(String idString, String selection){
        StringBuilder newSelect = new StringBuilder(256);
        newSelect.append("_id=").append(idString);
        if(selection != null){
            newSelect.append(" AND (").append(selection).append(')');
        }
        return newSelect.toString();
    }

    @Override
    public String getType(Uri uri){
        // Only the whole-table LocalSkin code has a MIME type. Every other matched code throws
        // here.
        switch (getUriCode(uri)){
            case LOCAL_SKIN_URL:
                return "vnd.android.cursor.dir/dukeyboard-localskin";

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values){
        final int uriCode = getUriCode(uri);
        Uri ret = insertValues(uri, uriCode, values);
        // Notifies even when insertValues returned null.
        getContext().getContentResolver().notifyChange(uri, null);
        return ret;
    }

    @Override
    public boolean onCreate() {
        // The null check makes the matcher be built once per process. For package "p", the
        // authority is "p.skin".
        if(uriMatcher == null){
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            String authority = getContext().getPackageName() + ".skin";

            uriMatcher.addURI(authority, "localskin", LOCAL_SKIN_URL);
            uriMatcher.addURI(authority, "localskin/#", 2);
            uriMatcher.addURI(authority, "FILE_THEME", THEME_URL);
            uriMatcher.addURI(authority, "FILE_THEME/#", 0x1002);
        }

        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db;
        Cursor cursor = null;
        int code;
        try {
            // Unknown URIs throw outside the inner try, so they reach the caller instead of
            // yielding null.
            code = getUriCode(uri);
        } catch (IllegalArgumentException e) {
            throw e;
        }
        db = getDatabase(getContext());
        String table = getTableName(code);
        // An optional "limit" query parameter, such as ?limit=10, is passed to SQLite's LIMIT.
        // Without it, null means no limit.
        String limit = uri.getQueryParameter("limit");
        try {
            switch (code) {
                case LOCAL_SKIN_URL:
                case THEME_URL:
                    cursor = db.query(table, projection, selection, selectionArgs, null,
                            null, sortOrder, limit);
                    break;
                case 2:
                    String rowId = uri.getPathSegments().get(1);
                    cursor = db.query(table, projection, appendIdSelection(rowId, selection), selectionArgs,
                            null, null, sortOrder, limit);
                    break;

                case 0x1002:
                    String id = uri.getPathSegments().get(1);
                    cursor = db.query(table, projection, appendIdSelection(id, selection), selectionArgs,
                            null, null, sortOrder, limit);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } catch (android.database.sqlite.SQLiteException sqle) {
            sqle.printStackTrace();
        } catch (RuntimeException re) {
            re.printStackTrace();
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int ret = 0;
        final int uriCode = getUriCode(uri);
        SQLiteDatabase db = this.getDatabase(getContext());
        final String tableName = getTableName(uriCode);

        try{
            switch (uriCode){
                case LOCAL_SKIN_URL:
                case THEME_URL:
                    ret = db.update(tableName, values, selection, selectionArgs);
                    break;

                case 2:
                    String rowId = uri.getPathSegments().get(1);
                    ret = db.update(tableName, values, appendIdSelection(rowId, selection), selectionArgs);
                    break;
                case 0x1002:
                    String id = uri.getPathSegments().get(1);
                    ret = db.update(tableName, values, appendIdSelection(id, selection), selectionArgs);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }catch (SQLiteException sqle){
            // Unlike insert, update rethrows SQLite errors, so no notification is sent
            // on failure.
            throw sqle;
        }

        // Sent even when zero rows changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return ret;
    }
}
