package app.settings;

import app.prefs.process.PrefUtils;
import appcontext.AppContextHolder;

/**
 * Keyboard display modes kept in prefs. Seamless mode draws the keyboard with the layout's
 * seamless paddings and gaps instead of the skin's.
 */
public final class ModeChecker {
    public static final String KEY_SEAMLESS = "key_keyboard_seamless_mode";
    private static final ModeChecker INSTANCE = new ModeChecker();

    private ModeChecker() {
    }

    public static ModeChecker getInstance() {
        return INSTANCE;
    }

    public boolean isSeamless() {
        return PrefUtils.getBoolean(AppContextHolder.getContext(), KEY_SEAMLESS, false);
    }
}
