/*
 * A preference fragment base that calls resetTitle once the host activity is created. It also
 * enables or disables preferences by key, ignoring keys that are not on the screen.
 */
package app.ui;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import app.App;

public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Runs after super, so overrides of resetTitle can use the activity.
        resetTitle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App instance = App.instance;
    }

    public void resetTitle() {
    }

    public static void setPreferenceEnabled(String key, boolean enabled, PreferenceScreen preferenceScreen) {
        // A key with no matching preference is skipped without error.
        Preference preference = preferenceScreen.findPreference(key);
        if (preference != null) {
            preference.setEnabled(enabled);
        }
    }

    public final void setPreferenceEnabled(String key, boolean enabled) {
        // Needs a preference screen to be set already, since it is passed straight into
        // findPreference.
        setPreferenceEnabled(key, enabled, getPreferenceScreen());
    }
}
