/*
 * Records a local skin whose id comes from a bundle. It queries the skin content provider for that
 * id. When no row is found and the id is not empty, it makes the skin the current theme and
 * inserts a record stamped with the current time. A failed query or insert is reported through
 * ErrorReporter and does not stop the task, and the cursor is closed at the end.
 */
package app.debug;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import app.App;
import app.loader.LoaderConfig;
import app.prefs.process.PrefUtils;
import report.ErrorReporter;
import app.skin.SkinRecord;
import app.theme.ThemeManager;

public final class LocalSkinInsertTask implements Runnable {
    public final Bundle extras;
    public final String key;

    public LocalSkinInsertTask(Bundle extras, String key) {
        this.extras = extras;
        this.key = key;
    }

    @Override
    public void run() {
        Context context = App.getInstance();
        // The id is read from the bundle under the key the task was built with; it may be null.
        String skinId = extras.getString(key);
        SkinRecord record;
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // String.valueOf turns a null id into the text "null", which is what gets queried.
            cursor = contentResolver.query(SkinRecord.CONTENT_URI, null, "skinid=?", new String[]{String.valueOf(skinId)}, null);
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/database/LocalSkinOperator", "querySkinById", e);
            e.printStackTrace();
        }
        // A failed query leaves the cursor null and is treated the same as having no matching row.
        if ((null == cursor || cursor.getCount() <= 0) && !TextUtils.isEmpty(skinId)) {
            ThemeManager.getInstance().setThemeId(skinId);
            ThemeManager.getInstance().setThemeType(5);
            // The theme source is saved as 4, and a theme change is flagged for later.
            PrefUtils.saveInt(App.getInstance(), 4, "key_change_theme_source");
            ThemeManager.getInstance().setNeedChangeTheme(true);
            record = new SkinRecord(skinId, System.currentTimeMillis());
            ContentResolver cr = context.getContentResolver();
            try {
                String id = record.skinId;
                // No row is inserted when the id equals LoaderConfig.lastSkinId, so the same id
                // sent twice in a row adds one record. lastSkinId is updated only after the insert
                // call returns.
                if (!TextUtils.equals(id, LoaderConfig.lastSkinId)) {
                    ContentValues cv = record.toContentValues();
                    cr.insert(SkinRecord.CONTENT_URI, cv);
                    LoaderConfig.lastSkinId = id;
                }
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/kb/database/LocalSkinOperator", "addSkin", e);
                e.printStackTrace();
            }


        }
        // Closes the cursor whether or not a record was added.
        if (null != cursor)
            cursor.close();
    }
}
