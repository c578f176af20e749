/*
 * A process-wide singleton holding a list of FileCleaner entries that can be looked up by path.
 */
package clean;

import java.util.ArrayList;
import java.util.Iterator;

import app.file.clean.FileCleaner;
import report.ErrorReporter;

public final class CleanManager {
    public static CleanManager instance;
    /**
     * Raw list that is expected to hold only FileCleaner objects, since findByPath casts each
     * element to that type.
     */
    public final ArrayList items = new ArrayList();
    public boolean cleaning;

    public static CleanManager getInstance() {
        // The instance is created lazily under a class lock and checked again inside the lock, so
        // racing first calls build only one. Any Throwable during creation is reported and then
        // rethrown.
        if (instance == null) {
            synchronized (CleanManager.class) {
                try {
                    if (instance == null) {
                        instance = new CleanManager();
                    }
                } catch (Throwable th) {
                    ErrorReporter.report(
                            "com/brirevel/kb/common/clean/CleanManager", "getInstance", th);
                    throw th;
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first registered cleaner whose path equals path, or null when none matches. A
     * null path never matches.
     */
    public final FileCleaner findByPath(String path) {
        // A linear scan in insertion order; each element's path must be non-null, because equals
        // is called on it.
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            FileCleaner fileCleaner = (FileCleaner) it.next();
            if (fileCleaner.path.equals(path)) {
                return fileCleaner;
            }
        }
        return null;
    }
}
