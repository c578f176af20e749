/*
 * Collects a trail of numbered steps into a shared static string buffer and passes it to
 * EventLogger on the main thread. getInstance lazily builds one tracker with double-checked
 * locking. Building a tracker creates the buffer and a main-looper handler, so recordProcess does
 * nothing until a tracker exists. When the handler gets a message whose what is 1 and the buffer
 * is non-empty, it logs the trail under one event. It also logs it under a second event when
 * ThemeManager has no current theme.
 */
package app.theme;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.input.GlobalState;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.util.DebugConfig;

import java.lang.ref.WeakReference;

import report.ErrorReporter;

public final class ManagerTracker {
    /**
     * Volatile so that the unlocked null check in getInstance sees a fully built tracker.
     */
    public static volatile ManagerTracker instance = null;
    public static StringBuffer log = null;
    public TrackHandler handler;

    public static ManagerTracker getInstance() {
        if (instance == null) {
            synchronized (ManagerTracker.class) {
                try {
                    if (instance == null) {
                        instance = new ManagerTracker();
                    }
                } catch (Throwable e) {
                    ErrorReporter.report("com/brirevel/kb/theme/ManagerTracker", "getInstance", e);
                    throw e;
                }
            }
        }
        return instance;
    }

    public static final class TrackHandler extends Handler {
        /**
         * Held weakly so that queued messages do not keep the tracker alive; once the tracker is
         * collected, messages are ignored.
         */
        final WeakReference<ManagerTracker> trackerRef;

        public TrackHandler(ManagerTracker managerTracker, Looper looper) {
            super(looper);
            trackerRef = new WeakReference<>(managerTracker);
        }

        @Override
        public final void handleMessage(Message message) {
            if (trackerRef.get() != null && message.what == 1 && ManagerTracker.log != null && !TextUtils.isEmpty(ManagerTracker.log.toString())) {
                if (DebugConfig.DEBUG) {
                    ManagerTracker.log.toString();
                }
                if (ThemeManager.getInstance().currentTheme == null) {
                    EventLogger.logEvent(200909, ManagerTracker.log.toString());
                }
                EventLogger.logEvent(200910, ManagerTracker.log.toString());
            }
        }
    }

    public ManagerTracker() {
        this.handler = new TrackHandler(this, Looper.getMainLooper());
        // Replaces the shared buffer, so each new tracker starts with an empty trail.
        log = new StringBuffer();
    }

    public static void recordProcess(int step) {
        if (GlobalState.isEnabled()) {
            try {
                if (log != null) {
                    // Steps are joined with dashes: recording 3 and then 7 yields "-3-7".
                    log.append("-" + step);
                }
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/kb/theme/ManagerTracker", "recordProcess", e);
                DebugConfig.logException(e);
            }
        }
    }
}
