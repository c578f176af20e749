package app.keyboard.core.mybox;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brirevel.kb.database.DuKeyboardProvider;

import java.util.ArrayList;
import java.util.List;

/** The theme page of "my box": the user's own themes (the skin provider's FILE_THEME rows), newest first. */
public final class ThemeFragment extends MyBoxListFragment {
    @Override
    public List<String> load(Context context) {
        List<String> out = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(Uri.parse(DuKeyboardProvider.ThemeUris.CONTENT_URI),
                new String[]{"skinid"}, null, null, "time DESC")) {
            while (c != null && c.moveToNext()) {
                out.add(c.getString(0));
            }
        }
        return out;
    }
}
