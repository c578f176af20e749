package keys;

import java.util.HashMap;
import java.util.Map;

/**
 * The switch settings that are mirrored into the experiment store when MMKV is on: each setting's
 * preference key, and the store key that SettingsManager syncs it under.
 */
public final class SettingKeys {
    public static final String[] keys = {
            "cloud_input_switch", "show_suggestions", "auto_correction", "auto_cap", "next_word_prediction",
            "autospace_punctuation", "language_layout_switch_key", "symbol_hint", "number_row"
    };

    public static final Map<String, String> keyMap = new HashMap<>();

    static {
        String[] storeKeys = {
                "key_local_cloud_input_switch", "key_user_open_show_suggestion", "key_user_open_auto_correction_new",
                "key_user_auto_cap_enable", "key_user_next_word_prediction_enable", "key_sauto_space_punctuation_enable",
                "key_language_layout_enabled", "key_symbol_enabled", "key_number_row_enabled"
        };
        for (int i = 0; i < keys.length; i++) {
            keyMap.put(keys[i], storeKeys[i]);
        }
    }

    private SettingKeys() {
    }
}
