/*
 * Saves the given scene and the current text form of the daily sent-event keys to preferences,
 * where UserActionReporter later reads them under the same two keys.
 */
package app.sync;

import android.os.Handler;

import app.AppConfigHolder;
import app.prefs.process.DasPrefs;

import com.brirevel.kb.common.statistic.EventLogger;

import java.util.concurrent.Callable;

public final class SaveSceneTask implements Callable {

    public final String scene;

    public SaveSceneTask(String scene) {
        this.scene = scene;
    }

    public final Object call() {
        DasPrefs.putString(AppConfigHolder.getApplication(), null, "key_user_scene", scene, false);
        Handler handler = EventLogger.handler;
        // The string is taken at call time, so later changes to the key set are not stored.
        DasPrefs.putString(AppConfigHolder.getApplication(), null, "key_user_print_queue", EventLogger.sentEventKeysDaily.toString(), false);
        return null;
    }
}
