package statistics;

import com.brirevel.kb.common.statistic.EventLogger;

/**
 * Logs a failure statistic (an event id with its reason text) through the keyboard's event logger.
 */
public final class StatisticLogger {

    private StatisticLogger() {
    }

    public static void logStatistic(int event, String message) {
        EventLogger.logEvent(event, message);
    }
}
