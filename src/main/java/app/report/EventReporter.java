package app.report;

import app.browser.EventLogger;

/**
 * Logs an event whose data is a prefix (host package and the like) followed by a step name.
 */
public final class EventReporter {

    private EventReporter() {
    }

    public static void report(Object prefix, String suffix, int event) {
        EventLogger.logEvent(event, String.valueOf(prefix) + suffix);
    }
}
