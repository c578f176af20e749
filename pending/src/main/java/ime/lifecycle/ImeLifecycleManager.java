/*
 * Provides a lazily created, process-wide lifecycle manager that holds a map from each lifecycle
 * event to a vector of listeners, plus a flag for whether an input session is active. The code
 * here only creates the instance, and the map and flag are public fields with no accessors.
 */
package ime.lifecycle;

import report.ErrorReporter;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IME 生命周期管理器
 */
public final class ImeLifecycleManager {

    /* ==================== 单例 ==================== */
    public static volatile ImeLifecycleManager sInstance;

    /* ==================== 生命周期事件 ========= */
    public enum ImeLifecycleEvent {
        ON_IME_CREATE,
        ON_START_INPUT,
        ON_START_INPUT_VIEW,
        ON_WINDOW_SHOWN,
        ON_FINISH_INPUT,
        ON_FINISH_INPUT_VIEW,
        ON_WINDOW_HIDDEN,
        ON_COOL_START_FINISHED
    }

    /* ==================== 事件回调 ============== */
    public final ConcurrentHashMap<ImeLifecycleEvent, Vector<ImeLifecycleListener>> callbacks =
            new ConcurrentHashMap<>();

    public boolean sessionActive = false;

    /* ==================== 单例获取 ================ */
    public static ImeLifecycleManager getInstance() {
        // Double-checked locking: because the field is volatile, the unlocked check sees a fully
        // built instance, and the second check inside the lock stops two threads from both
        // constructing one.
        if (sInstance == null) {
            synchronized (ImeLifecycleManager.class) {
                try {
                    if (sInstance == null) {
                        sInstance = new ImeLifecycleManager();
                    }
                } catch (Throwable e) {
                    ErrorReporter.report("com/brirevel/kb/commom/ImeLifecycleManager", "instance", e);
                    throw e;
                }
            }
        }
        return sInstance;
    }

}
