/*
 * ResourceLoader that captures a context, a preference file and input attributes, and builds a new
 * SettingsValues from those three plus the Resources passed to each create call.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import app.feedback.InputAttributes;

import com.android.inputmethod.latin.utils.ResourceLoader;

public final class SettingsLoader extends ResourceLoader {

    public final Context context;
    public final SharedPreferences preferences;
    public final InputAttributes attributes;

    public SettingsLoader(Context context, SharedPreferences prefs, 
            InputAttributes attrs) {
        super();
        this.context = context;
        this.preferences = prefs;
        this.attributes = attrs;
    }

    @Override
    public final Object create(Resources resources) {
        return new SettingsValues(this.context, this.preferences, resources,
                this.attributes);
    }
}
