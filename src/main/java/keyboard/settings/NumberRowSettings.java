package keyboard.settings;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The number row switch as the settings screen stores it ("number_row" in the default preferences);
 * SettingsManager's preference listener carries a change on to the keyboard.
 */
public final class NumberRowSettings {
    private NumberRowSettings() {
    }

    public static void setNumberRowEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("number_row", enabled).apply();
    }
}
