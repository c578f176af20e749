/*
 * ResourceLoader that reuses an existing SettingsValues when one was given. create then updates
 * its orientation and hardware-keyboard flag from the Resources configuration, refreshes whichever
 * parameter groups are already built, and returns that same object. Without one, it builds a new
 * SettingsValues from the IME, the preferences and the input attributes.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import app.feedback.InputAttributes;

import com.android.inputmethod.latin.utils.ResourceLoader;
import com.brirevel.kb.LatinIME;

public final class SettingsReloader extends ResourceLoader {

    public final SettingsValues settings;
    public final Context context;
    public final SharedPreferences prefs;
    public final InputAttributes snapshot;

    public SettingsReloader(SettingsValues existing, LatinIME ime,
            SharedPreferences pref, InputAttributes attrs) {
        super();
        this.settings = existing;
        this.context = ime;
        this.prefs = pref;
        this.snapshot = attrs;
    }

    @Override
    public final Object create(Resources resources) {
        final SettingsValues values = this.settings;
        if (values != null) {
            values.orientation = resources.getConfiguration().orientation;
            final Configuration configuration = resources.getConfiguration();
            // Configuration.keyboard 1 is KEYBOARD_NOKEYS and hardKeyboardHidden 2 is
            // HARDKEYBOARDHIDDEN_YES; a QWERTY keyboard (2) that is not hidden (1) counts as
            // present.
            values.hasHardwareKeyboard = (configuration.keyboard != 1
                    && configuration.hardKeyboardHidden != 2);
            if (values.suggestionParams != null) {
                values.updateSuggestionParams();
            }
            if (values.keyboardParams != null) {
                values.updateKeyboardParams();
            }
            return values;
        }
        return new SettingsValues(this.context, this.prefs, resources,
                this.snapshot);
    }
}
