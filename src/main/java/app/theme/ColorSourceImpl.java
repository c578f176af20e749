package app.theme;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import app.refresh.ColorSource;

/**
 * The colours of the current keyboard theme (ThemeManager.currentTheme) for the panels: their
 * background, text and pressed colours come from the theme's "convenient" section, the text
 * colour of the suggestions from "candidate". Null when no theme is loaded.
 */
public class ColorSourceImpl implements ColorSource {

    private static ThemeConfig theme() {
        return ThemeManager.getInstance().currentTheme;
    }

    private static Integer color(String section, String key) {
        ThemeConfig theme = theme();
        return theme == null ? null : theme.getColor(section, key);
    }

    public Integer backgroundColor() {
        return color("convenient", "background");
    }

    public Integer textColor() {
        return color("convenient", "title_text_color");
    }

    /** The pressed state of the panel tab icons, else their plain colour. */
    public Integer pressedColor() {
        ThemeConfig theme = theme();
        ColorStateList list = theme == null ? null : theme.getColorStateList("convenient", "tab_icon_color");
        return list == null ? color("convenient", "tab_icon_color")
                : list.getColorForState(new int[]{android.R.attr.state_pressed}, list.getDefaultColor());
    }

    public Integer defaultColor() {
        return color("convenient", "tab_icon_color");
    }

    public boolean isDarkTheme() {
        ThemeConfig theme = theme();
        return theme != null && theme.isDarkTheme();
    }

    public Drawable backgroundDrawable() {
        ThemeConfig theme = theme();
        return theme == null ? null : theme.getDrawable("convenient", "background");
    }

    /** Solid-colour themes have no candidate colours of their own; the others do. */
    public boolean usesCandidateColor() {
        ThemeConfig theme = theme();
        return theme != null && !theme.isSolidColorTheme();
    }

    public boolean isDefaultTheme() {
        return theme() instanceof DefaultTheme;
    }

    /** A built-in theme that isn't dynamic (wallpaper) coloured keeps the app's own colours. */
    public boolean isUsingDefaultColors() {
        ThemeConfig theme = theme();
        return theme == null || (theme instanceof DefaultTheme && !theme.isDynamicTheme());
    }
}
