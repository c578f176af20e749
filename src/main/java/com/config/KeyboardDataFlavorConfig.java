package com.config;

import com.brirevel.annotation.FlavorConfig;

/** Per-flavor keyboard size switches; FlavorConfig$$Autobind.inject() writes this build flavor's values. */
public class KeyboardDataFlavorConfig {

    @FlavorConfig
    public static boolean IS_FIT_FULL_SCREEN = true;

    @FlavorConfig
    public static boolean NEED_INTERCEPT_IME_IN_LAND = false;

    @FlavorConfig
    public static boolean IS_NEED_ADJUST_DEFAULT_HEIGHT = false;
}
