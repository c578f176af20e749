package theme;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;

/**
 * Whether the current skin draws the convenient panel's own tab row (emoji category bar, GIF
 * entry, new delete icon): it does when it defines the "convenient" section's background. Skins
 * without that section keep the plain candidate-bar layouts.
 */
public final class ThemeSupport {
    private ThemeSupport() {
    }

    public static boolean isSupported() {
        ThemeConfig theme = ThemeManager.getInstance().currentTheme;
        if (theme == null) {
            return false;
        }
        return theme.getDrawable("convenient", "background") != null
                || theme.getColor("convenient", "background") != 0;
    }
}
