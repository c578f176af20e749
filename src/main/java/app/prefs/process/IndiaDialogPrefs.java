package app.prefs.process;

import android.content.Context;

/** When the India language dialog was last shown (main-process prefs), to keep it 30 minutes apart. */
public final class IndiaDialogPrefs {
    public static final String lastShowTimeKey = "key_india_language_dialog_last_show_time";

    private IndiaDialogPrefs() {
    }

    public static long getLastShowTime(Context context) {
        return MainProcessPrefs.getLong(0L, context, lastShowTimeKey);
    }

    public static void recordShown(Context context) {
        MainProcessPrefs.putLong(System.currentTimeMillis(), context, lastShowTimeKey);
    }
}
