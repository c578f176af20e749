/*
 * Reads and writes sound and keyboard-music settings in the "mmkv_sound" store. Each music getter
 * passes a value read through PrefUtils as its default, so a value stored in this store wins and
 * the PrefUtils value only fills in when the key is absent here.
 */
package app.sound;

import app.AppConfigHolder;
import app.prefs.process.PrefUtils;

import org.jetbrains.annotations.NotNull;

import keys.PrefKeys;

import settings.store.SettingsStore;

public final class SoundPreferences extends SettingsStore {
    @NotNull
    public final String prefName;

    public SoundPreferences() {
        prefName = "mmkv_sound";
    }

    @NotNull
    @Override
    public String getStoreName() {
        return prefName;
    }

    @Override
    public boolean getSwitchValue(boolean defaultValue) {
        // defaultValue is only the default; a locally stored "sound_on" value wins.
        return getBoolean("sound_on", defaultValue);
    }

    @Override
    public void onSwitchChanged(boolean newValue) {
        putBoolean("sound_on", newValue);
    }

    /**
     * Defaults to false when neither store has the switch.
     */
    public boolean isDefaultThemeMusicEnabled() {
        return getBoolean("key_keyboard_default_theme_music_enable_switch",
                PrefUtils.getBoolean(AppConfigHolder.getApplication(),
                        "key_keyboard_default_theme_music_enable_switch", false));
    }

    /**
     * Defaults to 10 when neither store holds the volume; this fallback reads
     * PrefKeys.prefFileName, while the boolean fallbacks use the PrefUtils overload without a file
     * name.
     */
    public int getDefaultThemeMusicVolume() {
        return getInt("key_keyboard_default_theme_music_volume", PrefUtils.getInt(10, AppConfigHolder.getApplication(),
                PrefKeys.prefFileName, "key_keyboard_default_theme_music_volume"));
    }

    public boolean isMusicEnabled() {
        return getBoolean("key_keyboard_music_enable_switch",
                PrefUtils.getBoolean(AppConfigHolder.getApplication(),
                        "key_keyboard_music_enable_switch", false));
    }

    public int getMusicVolume() {
        return getInt("key_keyboard_music_volume", PrefUtils.getInt(10, AppConfigHolder.getApplication(),
                PrefKeys.prefFileName, "key_keyboard_music_volume"));
    }

    /**
     * Writes only to this store; the PrefUtils copy is left unchanged but stops mattering once
     * this key holds a value.
     */
    public void setMusicVolume(int value) {
        putInt(value, "key_keyboard_music_volume");
    }
}
