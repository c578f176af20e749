package app.keyboard.core.skin.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brirevel.kb.database.DuKeyboardProvider;

/** A skin of "my box", named by id (e.g. one just made in the custom-skin screen). */
public final class SkinItem extends SkinInfo {
    public SkinItem(String id) {
        super(id);
    }

    /** Whether the skin is on this device (a FILE_THEME row of the skin provider), so the preview offers no download. */
    public boolean checkAvailable(Context context) {
        if (id == null) {
            return false;
        }
        try (Cursor c = context.getContentResolver().query(Uri.parse(DuKeyboardProvider.ThemeUris.CONTENT_URI),
                new String[]{"skinid"}, "skinid = ?", new String[]{id}, null)) {
            return c != null && c.moveToFirst();
        }
    }
}
