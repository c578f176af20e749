/*
 * Applies one flavor's values to six config classes through plain static assignments.
 * PreffFlavorConfig.init() creates it reflectively through its public no-argument constructor and
 * calls inject() once. No assignment reads another field, so their order does not matter. Any
 * value read before inject() returns is still the class's declared default. Many lines repeat the
 * declared default, so the real changes are the ones that differ from it.
 */
package com.config;

import flavor.FlavorConfigInjector;

public class FlavorConfig$$Autobind implements FlavorConfigInjector {

    /**
     * An exception thrown partway through leaves the earlier fields updated and the later ones at
     * their defaults; init() reports it and rethrows only in debug builds.
     */
    @Override
    public void inject() {
        // Only BRAND changes among the CommonFlavorConfig fields; the two URLs and five booleans
        // are reassigned the values they are declared with.
        CommonFlavorConfig.BRAND = "brand-xm-gp";
        CommonFlavorConfig.PRIVACY_URL = "https://www.vendor.example/page/%1$s/%2$s/%3$s/privacy.html";
        CommonFlavorConfig.AGREEMENT_URL = "https://www.vendor.example/page/%1$s/%2$s/%3$s/agreement.html";
        CommonFlavorConfig.MODEL_NAME_METHOD = false;
        CommonFlavorConfig.IS_OP14_LANGUAGE_SWITCH = false;
        CommonFlavorConfig.ENABLE_SMART_CONNECT = false;
        CommonFlavorConfig.ENABLE_ADAPTIVE_CURVED_DEVICE = false;
        CommonFlavorConfig.ENABLE_MMKV = false;
        CommonFlavorConfig.ENABLE_ADAPTIVE_LANGUAGE_REGION_COMBINATION = false;
        LatinFlavorConfig.IS_SHOULD_LANGUAGE_RECOMMEND = false;
        LatinFlavorConfig.EMOJI_SEARCH_LOCAL_SWITCH = true;
        LatinFlavorConfig.SUBTYPE_ADD_ZH_CN = false;
        LatinFlavorConfig.IS_SHOW_OPEN_SOURCE = false;
        LatinFlavorConfig.IS_SHOW_DICTIONARY = true;
        KeyboardDataFlavorConfig.IS_FIT_FULL_SCREEN = true;
        KeyboardDataFlavorConfig.NEED_INTERCEPT_IME_IN_LAND = false;
        KeyboardDataFlavorConfig.IS_NEED_ADJUST_DEFAULT_HEIGHT = false;
        EmotionFlavorConfig.EMOJI_DEFAULT_STYLE = 1;
        EmotionFlavorConfig.CLOUD_EMOJI_TRANSLATE_LOCAL_SWITCH = false;
        EmotionFlavorConfig.LANSARO_STICKER_LOCAL_SWITCH = false;
        EmotionFlavorConfig.HASHTAG_SUGGESTION_PAGE_LOCAL_SWITCH = false;
        EmotionFlavorConfig.HASHTAG_LOCAL_SWITCH = false;
        EmotionFlavorConfig.CONVENIENT_ET_SETTING_SWITCH_SHOW = false;
        EmotionFlavorConfig.CONVENIENT_HASHTAG_BAR_SETTING_SWITCH_SHOW = false;
        EmotionFlavorConfig.GIF_SOURCE_TYPE_SWITCH = true;
        EmotionFlavorConfig.GIF_LOCALE_ADAPTER_SWITCH = true;
        // This writes EmotionFlavorConfig's flag, not AppFlavorConfig's field of the same name,
        // which keeps its declared false.
        EmotionFlavorConfig.EMOJIRANKINGORLIKE_SHOW = false;
        KeyboardFlavorConfig.SHOW_SUGGESTION_SEARCH_ICON = false;
        KeyboardFlavorConfig.IS_GP_UPDATE = false;
        KeyboardFlavorConfig.IS_GLOBAL_THEME = false;
        KeyboardFlavorConfig.IS_RAISE_MORE_SUGGESTION_VIEW = false;
        KeyboardFlavorConfig.IS_DARKMODE_PREFF = true;
        KeyboardFlavorConfig.IS_NEED_COMPAT = false;
        KeyboardFlavorConfig.CHANGE_NAV_COLOR_WITH_THEME = false;
        KeyboardFlavorConfig.USE_MIUI_KEYBOARD = true;
        KeyboardFlavorConfig.KBD_USE_SYSTEM_DEFAULT_FONT_FAMILY = false;
        // Besides values written as declared, this block turns DEFAULT_SHARE_STATUS_ENABLED and
        // IS_ENABLE_UGC_LOGIN off. It switches on IS_OPEN_AGREE_GUID, both CCPA flags,
        // REMOVE_GOOGLE_ACCOUNT_LOGIN, IS_NEED_USER_LOCKED, HAWK_LOG_SWITCH, HAVE_SEARCH_ICON,
        // IS_NEW_PRIVACY_DIALOG, DIALOG_NEED_BOTTOM_MARGIN and CLIPBOARD_DEFAULT_SWITCH.
        AppFlavorConfig.DEFAULT_SHARE_STATUS_ENABLED = false;
        AppFlavorConfig.IS_OPEN_AGREE_GUID = true;
        AppFlavorConfig.IS_CHECK_CCPA = true;
        AppFlavorConfig.IS_UPDATE_SHOW_CCPA = true;
        AppFlavorConfig.IS_SHOULD_LANGUAGE_RECOMMEND_PAGE = true;
        AppFlavorConfig.IS_SHOULD_INDIA_LANGUAGE_DIALOG_SHOW = true;
        AppFlavorConfig.IS_OPERATION_OPEN = true;
        AppFlavorConfig.IS_ENABLE_UGC_LOGIN = false;
        AppFlavorConfig.REMOVE_GOOGLE_ACCOUNT_LOGIN = true;
        AppFlavorConfig.IS_DELAY_CREATE_ACCOUNT = false;
        AppFlavorConfig.FEEDBACK_EMAIL = "feedback@vendor.example";
        AppFlavorConfig.STORE_UPDATE_PKG = "com.xiaomi.mipicks";
        AppFlavorConfig.ASR_KEY = "com.brirevel.kb.xm.gp";
        AppFlavorConfig.SYNC_FILE_NAME = "com.brirevel.kb_lite_sync.txt";
        AppFlavorConfig.IS_NEW_TOOLBAR_ORDER = false;
        AppFlavorConfig.IS_NEED_LAND_PADDING = false;
        AppFlavorConfig.IME_NAME = "com.brirevel.kb.LatinIME";
        AppFlavorConfig.APP_INFO_SWITCH = false;
        AppFlavorConfig.IS_NEED_USER_LOCKED = true;
        AppFlavorConfig.GESTUREBAR_HEIGHT = false;
        AppFlavorConfig.HAWK_LOG_SWITCH = true;
        AppFlavorConfig.HAVE_SEARCH_ICON = true;
        // Drops the declared 5 to 2.
        AppFlavorConfig.PRICACY_DIALOG_COUNT = 2;
        AppFlavorConfig.IS_NEW_PRIVACY_DIALOG = true;
        AppFlavorConfig.SYSTEM_CLEAR_DATA = false;
        AppFlavorConfig.NAVIGATION_ENABLE_METHOD = 1;
        // The only navigation value that changes: 1 becomes 2, while NAVIGATION_ENABLE_METHOD
        // above keeps 1.
        AppFlavorConfig.NAVIGATION_GESTURE_HEIGHT_METHOD = 2;
        AppFlavorConfig.DIALOG_NEED_BOTTOM_MARGIN = true;
        AppFlavorConfig.SESSION_LOG_DIALOG_SWITCH = false;
        AppFlavorConfig.DIALOG_PRIVACY_AGREE_DISAGREE_BTN = false;
        AppFlavorConfig.AD_STORE_UNIT_ID = "YOUR_GP_AD_STORE_UNIT_ID";
        AppFlavorConfig.INSERT_STORE_UNIT_ID = "YOUR_GP_INSERT_STORE_UNIT_ID";
        // Declared 50, set to 5 here.
        AppFlavorConfig.NETWORK_EVENT_RATE_DEFAULT = 5;
        AppFlavorConfig.IS_EMOJI_BANNER_OPEN = false;
        AppFlavorConfig.DISABLE_JUMP_OUT_BEFORE_STARTUP = false;
        // These four fields are declared first in AppFlavorConfig but written near the end, which
        // is harmless because no assignment reads another field.
        AppFlavorConfig.USE_NEW_LAYOUT_CANDIDATE = false;
        AppFlavorConfig.ZIP_SKIN_USE_PICK_COLOR = false;
        AppFlavorConfig.CLIPBOARD_DEFAULT_SWITCH = true;
        AppFlavorConfig.USE_SYSTEM_DEFAULT_FONT_FAMILY = false;
        AppFlavorConfig.SETTINGS_SHOW_EMOJI_STYLE = true;
        // Each list has six comma-separated entries, against seven in the declared defaults, and
        // the three old-user lists differ from one another.
        AppFlavorConfig.TOOLBAR_ICON_CONFIG_NEW_USER = "clipboard,voice,empty,empty,empty,search";
        AppFlavorConfig.TOOLBAR_ICON_CONFIG_OLD_USER = "empty,empty,empty,clipboard,voice,search";
        AppFlavorConfig.TOOLBAR_UNFOLD_ICON_CONFIG_OLD_USER = "theme,voice,float,split,clipboard,empty";
        AppFlavorConfig.TOOLBAR_FOLD_ICON_CONFIG_OLD_USER = "theme,voice,clipboard,empty,empty,empty";
    }
}
