package sticker;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Recently sent stickers, kept most recent first as one ":::"-joined string in SharedPreferences.
 */
public final class StickerHistory {
    private static final String PREFS = "sticker_history";
    private static final String KEY_RECENT = "recent_stickers";

    private StickerHistory() {
    }

    public static ArrayList<String> getRecentStickers(Context context) {
        String saved = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_RECENT, "");
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(saved)) {
            list.addAll(Arrays.asList(saved.split(":::")));
        }
        return list;
    }
}
