/*
 * Boolean setting for key "key_mmkv_sound_enable", read once when constructed and reported as
 * "SoundCloudStatus".
 */
package app.sound;

import org.jetbrains.annotations.NotNull;

import settings.store.BooleanSetting;

public final class SoundEnabledSetting extends BooleanSetting {
    public final boolean enabled;
    @NotNull
    public final String key;

    public SoundEnabledSetting() {
        key = "key_mmkv_sound_enable";
        reportBoolean("SoundCloudStatus", enabled = getStoredValue());
    }

    @Override
    @NotNull
    public String getPrefKey() {
        return key;
    }

    @Override
    public boolean isEnabled() {
        // Returns the cached value; later stored changes are not reflected.
        return enabled;
    }
}
