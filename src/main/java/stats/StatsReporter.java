package stats;

import com.brirevel.kb.common.statistic.EventLogger;

/** Reports the network layer's own failures (e.g. the Cronet install) as statistic events. */
public final class StatsReporter {
    public void report(int event, String message) {
        EventLogger.logEvent(event, message == null ? "" : message);
    }
}
