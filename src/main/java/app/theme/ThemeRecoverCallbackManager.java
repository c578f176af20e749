/*
 * Keeps a process-wide list of callbacks to be told when a custom zip theme is recovered, inside a
 * lazily created singleton. The list is copy-on-write, so it can be iterated while callbacks are
 * added or removed.
 */
package app.theme;

import java.util.concurrent.CopyOnWriteArrayList;

import report.ErrorReporter;

public final class ThemeRecoverCallbackManager {
    public volatile static ThemeRecoverCallbackManager instance;
    public final CopyOnWriteArrayList<ThemeRecoverCallback> recoverCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Double-checked creation on the volatile field; any throwable is reported and rethrown.
     */
    public static ThemeRecoverCallbackManager getInstance() {
        try {
            if (instance != null) {
                return instance;
            }

            synchronized (ThemeRecoverCallbackManager.class) {
                if (instance != null) {
                    return instance;
                }

                instance = new ThemeRecoverCallbackManager();
            }

            return instance;
        } catch (Throwable t) {
            ErrorReporter.report("com/brirevel/kb/theme/ThemeRecoverCallbackManager", "getInstance", t);
            throw t;
        }
    }

    public interface ThemeRecoverCallback {

        void onThemeRecovered(CustomZipTheme customZipTheme);
    }

}
