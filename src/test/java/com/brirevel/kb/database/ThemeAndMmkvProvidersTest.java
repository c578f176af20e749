package com.brirevel.kb.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.skin.SkinRecord;
import storage.MMKVCallbackHolder;

@RunWith(RobolectricTestRunner.class)
public class ThemeAndMmkvProvidersTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void skinProviderStoresAndAnswersASkinQuery() {
        resolver.insert(SkinRecord.CONTENT_URI, new SkinRecord("blue", 5L).toContentValues());
        resolver.insert(SkinRecord.CONTENT_URI, new SkinRecord("red", 6L).toContentValues());
        try (Cursor cursor = resolver.query(SkinRecord.CONTENT_URI, null, "skinid=?", new String[]{"red"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(6L, cursor.getLong(cursor.getColumnIndex("time")));
        }
    }

    @Test
    public void mmkvProviderUpdateRunsTheKeysCallback() {
        int[] runs = {0};
        MMKVCallbackHolder.keyCallbacks.put("kbd_sound", () -> runs[0]++);
        ContentValues values = new ContentValues();
        values.put("key", "kbd_sound");
        resolver.update(Uri.parse("content://com.brirevel.kb.mmkv/update/settings/kbd_sound"), values, null, null);
        assertEquals(1, runs[0]);
    }
}
