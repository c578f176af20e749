/*
 * Callable that saves a one-handed keyboard status JSON string under
 * key_one_handed_keyboard_status_json in the PrefKeys.prefName preferences. When
 * AppHolder.useProcessPrefs is set, it writes through the PrefStore for that name and skips the
 * write if no store is returned. Otherwise it uses PrefUtils.putString with the global app
 * context. Exceptions are reported and swallowed, and Unit.INSTANCE is returned after them too.
 */
package app.keyboard.controls;

import android.content.Context;

import app.AppHolder;
import app.input.GlobalState;
import keys.PrefKeys;
import app.prefs.PrefStore;
import app.prefs.process.PrefUtils;
import report.ErrorReporter;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class SaveOneHandedStatusTask implements Callable {
    public final String statusJson;

    public SaveOneHandedStatusTask(String statusJson) {
        this.statusJson = statusJson;
    }

    @Override
    public final Object call() {
        try {
            Context context = GlobalState.appContext;
            String prefName = PrefKeys.prefName;
            String json = statusJson;
            if (AppHolder.useProcessPrefs) {
                PrefStore store = PrefUtils.getStore(prefName);
                if (store != null) {
                    store.putString("key_one_handed_keyboard_status_json", json);
                }
            } else {
                // This inner catch reports a failed write under the preference helper's name, so
                // the outer catch only sees other failures.
                try {
                    PrefUtils.putString(context, prefName, "key_one_handed_keyboard_status_json", json);
                } catch (Exception e) {
                    ErrorReporter.report("com/brirevel/kb/dpreference/DPreference", "setPrefString", e);
                }
            }
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/inputview/onehanded/OneHandedKbdManager", "saveOneHandedKbdStatus$lambda$4", e);
        }
        return Unit.INSTANCE;
    }
}
