package app.theme;

/**
 * Told by ThemeManager when the current keyboard theme changes (and once at registration when
 * asked to fire now); the theme may be null before the first one is loaded.
 */
public interface ThemeListener {
    void onThemeChanged(ThemeConfig theme);
}
