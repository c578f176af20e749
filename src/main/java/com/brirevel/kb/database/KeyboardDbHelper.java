package com.brirevel.kb.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The theme database behind DuKeyboardProvider: the local skin table (one row per applied skin id)
 * and the file theme table; "nullcol" is the column the provider names for empty inserts.
 */
public class KeyboardDbHelper extends SQLiteOpenHelper {

    public KeyboardDbHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS LocalSkin (_id INTEGER PRIMARY KEY AUTOINCREMENT, skinid TEXT, time INTEGER, nullcol TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS FILE_THEME (_id INTEGER PRIMARY KEY AUTOINCREMENT, skinid TEXT, path TEXT, time INTEGER, nullcol TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
