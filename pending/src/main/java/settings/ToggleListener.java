/*
 * Settings observer that turns each show or hide toggle into a TaskRegistry.schedule call, passing
 * 0 when shown and 1 when hidden, along with the stored context and settings store.
 */
package settings;

import android.content.Context;

import store.SettingsStore;

import util.DpUtils;

public final class ToggleListener implements DpUtils.SettingsObserver {
    public final Context context;
    public final SettingsStore settingsStore;

    public ToggleListener(Context context, SettingsStore settingsStore) {
        this.context = context;
        this.settingsStore = settingsStore;
    }

    @Override
    public final void onToggle(boolean isShown) {
        SettingsStore settingsStore = this.settingsStore;
        Context context = this.context;
        if (isShown) {
            TaskRegistry.schedule(context, 0, settingsStore);
        } else {
            TaskRegistry.schedule(context, 1, settingsStore);
        }
    }
}
