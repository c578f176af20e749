package app.theme;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import app.input.GlobalState;

/**
 * A theme built into this app: its items come from the xml resource skin_NAME_config and the
 * app's own drawables and colours. The flags tell the built-in styles apart.
 */
public class DefaultTheme extends ApkTheme {
    public final String themeName;
    /** The same name, as the style checks read it. */
    public final String styleName;
    public final boolean isWhiteTheme;
    public final boolean isBlackTheme;
    public final boolean isIndigoTheme;
    public final boolean preffTheme;
    public final boolean darkTheme;

    public DefaultTheme(Context context, String themeName) {
        super(context, context.getPackageName(), themeName);
        this.themeName = themeName;
        this.styleName = themeName;
        this.isWhiteTheme = "white".equals(themeName);
        this.isBlackTheme = "black".equals(themeName);
        this.isIndigoTheme = "indigo".equals(themeName);
        this.preffTheme = "preff".equals(themeName);
        this.darkTheme = isBlackTheme || isIndigoTheme;
    }

    /** The built-in theme to use when none is saved: black in night mode, else the light preff theme. */
    public static String resolveThemeName() {
        Context context = GlobalState.appContext;
        boolean night = context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        return night ? "black" : "preff";
    }

    public static String getDefaultThemeId() {
        return resolveThemeName();
    }

    /** Asks the keyboard process to re-apply the current theme. */
    public static void sendThemeUpdateBroadcast() {
        Context context = GlobalState.appContext;
        Intent intent = new Intent("preff.action.update.theme");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static boolean isBlackThemeOf(ThemeConfig theme) {
        return theme instanceof DefaultTheme && ((DefaultTheme) theme).isBlackTheme;
    }

    public static boolean isPreffOrWhiteOf(ThemeConfig theme) {
        return theme instanceof DefaultTheme && ((DefaultTheme) theme).isPreffOrWhiteTheme();
    }

    public static boolean isDynamicThemeOf(ThemeConfig theme) {
        return theme instanceof DefaultTheme && theme.isDynamicTheme();
    }

    public boolean isPreffOrWhiteTheme() {
        return preffTheme || isWhiteTheme;
    }

    /** The dynamic (wallpaper colour) theme tints its icons with the system palette. */
    public boolean isIconTintEnabled() {
        return isDynamicTheme();
    }

    @Override
    public boolean isDynamicTheme() {
        return "dynamic".equals(themeName);
    }

    @Override
    public boolean isDarkTheme() {
        return darkTheme;
    }

    @Override
    public String getId() {
        return themeName;
    }
}
