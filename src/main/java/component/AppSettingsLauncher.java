package component;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/** The app's entry screens, and whether one has been switched off in the package manager. */
public final class AppSettingsLauncher {
    public static final String ENTRY_MAIN = "com.brirevel.kb.skins.SkinIndexActivity";
    public static final String ENTRY_SETTINGS = "com.brirevel.kb.settings.SettingsActivity";
    public static final String ENTRY_THEME = "com.brirevel.kb.skins.detail.SkinDetailActivity";
    public static final String ENTRY_EMOJI = "com.brirevel.kb.settings.EmojiSuggestionSwitchActivity";

    private final Context context;

    public AppSettingsLauncher(Context context) {
        this.context = context;
    }

    public boolean isDisabled(String entry) {
        int state = context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, entry));
        return state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }
}
