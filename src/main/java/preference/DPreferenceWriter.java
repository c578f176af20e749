package preference;

import android.content.Context;

/** Writes a preference value from a process other than the main one, straight into the named file. */
public final class DPreferenceWriter {
    private DPreferenceWriter() {
    }

    public static void setPrefInt(int value, Context context, String name, String key) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
