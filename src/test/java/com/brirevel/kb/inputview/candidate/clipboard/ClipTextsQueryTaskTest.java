package com.brirevel.kb.inputview.candidate.clipboard;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import globals.AppGlobals;

@RunWith(RobolectricTestRunner.class)
public class ClipTextsQueryTaskTest {

    @Test
    public void oldClipTableMovesIntoTheHistoryAndIsDropped() throws Exception {
        // The helper is one per process; an earlier test's application closed its database.
        ClipDataStore.ClipDbHelper.instance = null;
        SQLiteDatabase db = ClipDataStore.ClipDbHelper.getInstance(AppGlobals.getInstance()).getWritableDatabase();
        insert(db, "older clip", 1L);
        insert(db, "newer clip", 2L);
        ClipDataStore.normalClips = new ArrayList<>();

        new ClipTextsQueryTask(ClipDataStore.INSTANCE).call();

        assertEquals(2, ClipDataStore.normalClips.size());
        assertEquals("newer clip", ClipDataStore.normalClips.get(0).getContent());
        assertEquals("older clip", ClipDataStore.normalClips.get(1).getContent());
        SQLiteDatabase after = ClipDataStore.ClipDbHelper.getInstance(AppGlobals.getInstance()).getReadableDatabase();
        try (Cursor c = after.rawQuery("select name from sqlite_master where type='table' and name=?",
                new String[] {"clip_tbl"})) {
            assertEquals(0, c.getCount());
        }
    }

    private static void insert(SQLiteDatabase db, String text, long time) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        values.put("time", time);
        db.insert("clip_tbl", null, values);
    }
}
