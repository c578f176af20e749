/*
 * Gives subclasses a private SharedPreferences file named debug_prefs, opened through the
 * application context, plus a helper that stores one int in it.
 */
package app.ralmerio;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.SharedPreferencesCompat;

public abstract class RalmeRioStore {
    public final SharedPreferences prefs;

    public RalmeRioStore(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("debug_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Takes the value before the key. apply writes in the background; if the editor lacks apply,
     * the resulting AbstractMethodError falls back to commit, which writes synchronously on the
     * calling thread.
     */
    public final void saveInt(int value, String key) {

        if(this.prefs != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putInt(key, value);
            SharedPreferencesCompat.EditorCompat.getInstance();
            // Older editor implementations may lack apply()
            try {
                editor.apply();
            } catch (AbstractMethodError e) {
                editor.commit();
            }
        }
    }
}
