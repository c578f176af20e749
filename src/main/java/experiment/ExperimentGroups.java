package experiment;

import java.util.HashMap;
import java.util.Map;

import app.sound.SoundEnabledSetting;
import settings.store.BooleanSetting;
import settings.vibrate.VibrateCloudSetting;

/**
 * Which setting stores are switched on for the MMKV experiment: each store name has its own cloud
 * switch, read once when first asked.
 */
public final class ExperimentGroups {
    private static final Map<String, BooleanSetting> SWITCHES = new HashMap<>();

    private ExperimentGroups() {
    }

    public static synchronized boolean isEnabled(String storeName) {
        BooleanSetting setting = SWITCHES.get(storeName);
        if (setting == null) {
            if ("mmkv_sound".equals(storeName)) {
                setting = new SoundEnabledSetting();
            } else if ("mmkv_vibrate".equals(storeName)) {
                setting = new VibrateCloudSetting();
            } else {
                return false;
            }
            SWITCHES.put(storeName, setting);
        }
        return setting.isEnabled();
    }
}
