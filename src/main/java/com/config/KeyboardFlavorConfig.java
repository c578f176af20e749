package com.config;

import com.brirevel.annotation.FlavorConfig;

/** Per-flavor keyboard view, theme and update switches; FlavorConfig$$Autobind.inject() writes this build flavor's values. */
public class KeyboardFlavorConfig {

    @FlavorConfig
    public static boolean SHOW_SUGGESTION_SEARCH_ICON = false;

    @FlavorConfig
    public static boolean IS_GP_UPDATE = false;

    @FlavorConfig
    public static boolean IS_GLOBAL_THEME = false;

    @FlavorConfig
    public static boolean IS_RAISE_MORE_SUGGESTION_VIEW = false;

    @FlavorConfig
    public static boolean IS_DARKMODE_PREFF = true;

    @FlavorConfig
    public static boolean IS_NEED_COMPAT = false;

    @FlavorConfig
    public static boolean CHANGE_NAV_COLOR_WITH_THEME = false;

    @FlavorConfig
    public static boolean USE_MIUI_KEYBOARD = true;

    @FlavorConfig
    public static boolean KBD_USE_SYSTEM_DEFAULT_FONT_FAMILY = false;
}
