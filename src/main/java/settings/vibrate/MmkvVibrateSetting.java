package settings.vibrate;

import org.jetbrains.annotations.NotNull;

import settings.store.SettingsStore;

public final class MmkvVibrateSetting extends SettingsStore {
    @NotNull
    public final String key;

    public MmkvVibrateSetting() {
        key = "mmkv_vibrate";
    }

    @Override
    @NotNull
    public final String getStoreName() {
        return key;
    }

    @Override
    public final boolean getSwitchValue(boolean defaultValue) {
        // The stored vibrate_on value wins; defaultValue is only the fallback when nothing is
        // stored yet.
        return getBoolean("vibrate_on", defaultValue);
    }

    @Override
    public final void onSwitchChanged(boolean newValue) {
        putBoolean("vibrate_on", newValue);
    }
}
