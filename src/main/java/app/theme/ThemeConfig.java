package app.theme;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * A keyboard theme as the views see it: colors, color lists, drawables and ints looked up by
 * section ("keyboard", "candidate", "convenient"...) and key, plus the load/release life cycle
 * that ThemeManager drives when it switches themes.
 */
public interface ThemeConfig {
    int getColor(String section, String key);

    ColorStateList getColorStateList(String section, String key);

    Drawable getDrawable(String section, String key);

    int getInt(String section, String key);

    /** The theme id as saved in the current-theme setting. */
    String getId();

    /** Reads the theme's configuration and resources; ThemeManager calls it off the UI thread. */
    void load();

    /** Drops cached values so the next lookups read the theme again. */
    void refresh();

    /** Frees what load() read; called when another theme replaces this one. */
    void release();

    boolean isReleased();

    /** True once after refresh() dropped the cached values, so a keyboard re-reads its layout. */
    boolean hasChanged();

    /** False when the theme's files can't be read, so ThemeManager falls back to the default. */
    boolean isValid();

    boolean isSolidColorTheme();

    boolean isDarkTheme();

    boolean isDynamicTheme();

    boolean isCustomTheme();

    /** True when the suggestion text has its own color in the selected state, so a highlighted word shows selected. */
    default boolean isSelectionHighlighted() {
        ColorStateList colors = getColorStateList("candidate", "suggestion_text_color");
        return colors != null && colors.getColorForState(new int[]{android.R.attr.state_selected}, colors.getDefaultColor())
                != colors.getDefaultColor();
    }
}
