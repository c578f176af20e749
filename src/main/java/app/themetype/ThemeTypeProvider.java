package app.themetype;

/** Tells the keyboard views which kind of keyboard theme is applied (ThemeManager answers it). */
public interface ThemeTypeProvider {
    /** The type last worked out for the applied theme. */
    int getCachedThemeType();

    /** The applied theme's type: 1 dark or 2 light built-in, a custom skin's button style, 0 otherwise. */
    int getThemeType();
}
