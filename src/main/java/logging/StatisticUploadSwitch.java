package logging;

import com.brirevel.kb.common.statistic.EventLogger;

/** Whether statistics are collected and uploaded: the log switch the server config sets (key_log_switch). */
public final class StatisticUploadSwitch {
    private StatisticUploadSwitch() {
    }

    public static boolean isEnabled() {
        return EventLogger.logEnabled;
    }
}
