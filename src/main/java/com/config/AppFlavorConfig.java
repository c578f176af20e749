/*
 * Holds the app-level flavor settings as public static fields marked @FlavorConfig, and their
 * initializers are only fallbacks. PreffFlavorConfig.init() runs FlavorConfig$$Autobind.inject(),
 * which overwrites nearly all of them, so code should read them only after init() returns. Fields
 * without an initializer start as false until then. EMOJIRANKINGORLIKE_SHOW here and the final
 * KEYBOARD_SETTING_DEFAULT_CONFIG are the two fields inject() does not assign, so their values
 * below are the ones the app sees.
 */
package com.config;

import com.brirevel.annotation.FlavorConfig;

public class AppFlavorConfig {


    @FlavorConfig
    public static boolean USE_NEW_LAYOUT_CANDIDATE;

    @FlavorConfig
    public static boolean ZIP_SKIN_USE_PICK_COLOR;

    @FlavorConfig
    public static boolean CLIPBOARD_DEFAULT_SWITCH;

    @FlavorConfig
    public static boolean USE_SYSTEM_DEFAULT_FONT_FAMILY;

    /**
     * Defaults to true, but inject() sets it to false, as it also does for IS_ENABLE_UGC_LOGIN.
     */
    @FlavorConfig
    public static boolean DEFAULT_SHARE_STATUS_ENABLED = true;

    @FlavorConfig
    public static boolean IS_OPEN_AGREE_GUID;

    @FlavorConfig
    public static boolean IS_CHECK_CCPA;

    @FlavorConfig
    public static boolean IS_UPDATE_SHOW_CCPA;

    @FlavorConfig
    public static boolean IS_SHOULD_LANGUAGE_RECOMMEND_PAGE = true;

    // 是否展示印度语言
    @FlavorConfig
    public static boolean IS_SHOULD_INDIA_LANGUAGE_DIALOG_SHOW = true;

    @FlavorConfig
    public static boolean IS_OPERATION_OPEN = true;

    @FlavorConfig
    public static boolean IS_ENABLE_UGC_LOGIN = true;

    /** "My box" has its emoji (ranking) page; this flavor has none (as EmotionFlavorConfig's flag says). */
    @FlavorConfig
    public static boolean EMOJIRANKINGORLIKE_SHOW = false;

    @FlavorConfig
    public static boolean REMOVE_GOOGLE_ACCOUNT_LOGIN;

    @FlavorConfig
    public static boolean IS_DELAY_CREATE_ACCOUNT;

    /*邮箱*/
    @FlavorConfig
    public static String FEEDBACK_EMAIL = "feedback@vendor.example";

    /**
     * ASR_KEY is replaced by inject() with a different package-style value, while STORE_UPDATE_PKG
     * and SYNC_FILE_NAME are reassigned the same strings they are declared with.
     */
    @FlavorConfig
    public static String STORE_UPDATE_PKG = "com.xiaomi.mipicks";

    @FlavorConfig
    public static String ASR_KEY = "com.brirevel.kb";

    @FlavorConfig
    public static String SYNC_FILE_NAME = "com.brirevel.kb_lite_sync.txt";

    @FlavorConfig
    public static boolean IS_NEW_TOOLBAR_ORDER;

    @FlavorConfig
    public static boolean IS_NEED_LAND_PADDING;

    @FlavorConfig
    public static String IME_NAME = "com.brirevel.kb.LatinIME";

    @FlavorConfig
    public static boolean APP_INFO_SWITCH;

    @FlavorConfig
    public static boolean IS_NEED_USER_LOCKED;

    @FlavorConfig
    public static boolean GESTUREBAR_HEIGHT;

    @FlavorConfig
    public static boolean HAWK_LOG_SWITCH;

    @FlavorConfig
    public static boolean HAVE_SEARCH_ICON;

    /**
     * Default 5; inject() lowers it to 2.
     */
    @FlavorConfig
    public static int PRICACY_DIALOG_COUNT = 5;

    @FlavorConfig
    public static boolean IS_NEW_PRIVACY_DIALOG;

    @FlavorConfig
    public static boolean SYSTEM_CLEAR_DATA;

    /**
     * NAVIGATION_ENABLE_METHOD stays 1 after inject(), while NAVIGATION_GESTURE_HEIGHT_METHOD
     * below changes from 1 to 2.
     */
    @FlavorConfig
    public static int NAVIGATION_ENABLE_METHOD = 1;
    // gesture level
    @FlavorConfig
    public static int NAVIGATION_GESTURE_HEIGHT_METHOD = 1;

    @FlavorConfig
    public static boolean DIALOG_NEED_BOTTOM_MARGIN;

    @FlavorConfig
    public static boolean SESSION_LOG_DIALOG_SWITCH;

    @FlavorConfig
    public static boolean DIALOG_PRIVACY_AGREE_DISAGREE_BTN;

    @FlavorConfig
    public static String AD_STORE_UNIT_ID = "YOUR_AD_STORE_UNIT_ID"; //商店广告单元ID

    @FlavorConfig
    public static String INSERT_STORE_UNIT_ID = "YOUR_INSERT_STORE_UNIT_ID"; //商店插页广告ID

    /**
     * Default 50; inject() sets 5, a tenth of it.
     */
    @FlavorConfig
    public static int NETWORK_EVENT_RATE_DEFAULT = 50;

    @FlavorConfig
    public static boolean IS_EMOJI_BANNER_OPEN;

    @FlavorConfig
    public static boolean DISABLE_JUMP_OUT_BEFORE_STARTUP;

    @FlavorConfig
    public static boolean SETTINGS_SHOW_EMOJI_STYLE = true;

    /**
     * Each toolbar value is a comma-separated slot list; these defaults have seven entries, while
     * inject() replaces all four with six-entry lists that have no mushroom entry.
     */
    @FlavorConfig
    public static String TOOLBAR_ICON_CONFIG_NEW_USER = "mushroom,clipboard,voice,empty,empty,empty,search";

    @FlavorConfig
    public static String TOOLBAR_ICON_CONFIG_OLD_USER = "mushroom,clipboard,voice,empty,empty,empty,search";

    @FlavorConfig
    public static String TOOLBAR_UNFOLD_ICON_CONFIG_OLD_USER = "mushroom,clipboard,voice,empty,empty,empty,search";

    @FlavorConfig
    public static String TOOLBAR_FOLD_ICON_CONFIG_OLD_USER = "mushroom,clipboard,voice,empty,empty,empty,search";

    /**
     * Being final, this is the one field in the class that inject() cannot reassign, so its
     * comma-separated list of 18 keys is the same for every flavor.
     */
    @FlavorConfig
    public static final String KEYBOARD_SETTING_DEFAULT_CONFIG = "upgrade,theme,font,clipboard,textEdit,translate,language,update,numberRow,soundVibration,stickerPopup,oneHandedKb,float,split,kbSize,fontSize,symbols,more";
}
