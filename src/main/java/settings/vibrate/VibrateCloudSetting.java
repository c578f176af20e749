/*
 * A boolean setting stored under key_mmkv_vibration_enable. It reads its value once at
 * construction, reports it under VibrateCloudStatus and keeps it fixed after that.
 */
package settings.vibrate;

import org.jetbrains.annotations.NotNull;

import settings.store.BooleanSetting;

public final class VibrateCloudSetting extends BooleanSetting {
    @NotNull
    public final String key;
    public final boolean enabled;

    public VibrateCloudSetting() {
        super();
        key = "key_mmkv_vibration_enable";
        boolean enabled = getStoredValue();
        // isEnabled returns this snapshot, so a stored change made later is not seen by this
        // instance.
        this.enabled = enabled;
        BooleanSetting.reportBoolean("VibrateCloudStatus", enabled);
    }

    @Override
    @NotNull
    public final String getPrefKey() {
        return key;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }
}
