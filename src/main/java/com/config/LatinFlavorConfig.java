package com.config;

import com.brirevel.annotation.FlavorConfig;

/** Per-flavor language and settings screen switches; FlavorConfig$$Autobind.inject() writes this build flavor's values. */
public class LatinFlavorConfig {

    @FlavorConfig
    public static boolean IS_SHOULD_LANGUAGE_RECOMMEND = false;

    @FlavorConfig
    public static boolean EMOJI_SEARCH_LOCAL_SWITCH = true;

    @FlavorConfig
    public static boolean SUBTYPE_ADD_ZH_CN = false;

    @FlavorConfig
    public static boolean IS_SHOW_OPEN_SOURCE = false;

    @FlavorConfig
    public static boolean IS_SHOW_DICTIONARY = true;
}
