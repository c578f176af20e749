/*
 * Decides once, at class load, whether MMKV is enabled. A stored preference overrides the flavor
 * default, and when the experiment system is available, its value overrides both.
 */
package app.mmkv;

import android.content.Context;

import com.config.CommonFlavorConfig;

import app.AppConfigHolder;
import app.prefs.process.PrefUtils;
import experiment.ExperimentManager;

public final class MmkvSwitch {

    public MmkvSwitch() {
    }

    /**
     * This initializer runs before the static block below, which then replaces the value.
     */
    public static boolean mmkvEnabled = CommonFlavorConfig.ENABLE_MMKV;

    public static final String KEY_MMKV_ENABLE_FLAG = "key_mmkv_enable_flag";

    static {
        // The application from AppConfigHolder must already exist when this class is first used,
        // because the static block reads preferences through it.
        Context context = AppConfigHolder.getApplication().getApplicationContext();
        boolean compatAppEnable = PrefUtils.getBoolean(context, KEY_MMKV_ENABLE_FLAG, CommonFlavorConfig.ENABLE_MMKV);
        mmkvEnabled = compatAppEnable;
        if (ExperimentManager.isAvailable()) {
            // The preference value, not the flavor default, is passed as the fallback, so an
            // experiment with no value keeps the stored choice.
            mmkvEnabled = ExperimentManager.getBoolean(KEY_MMKV_ENABLE_FLAG, compatAppEnable);
        }
    }
}
