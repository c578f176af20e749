package app;

import com.brirevel.kb.common.statistic.EventLogger;

import kotlin.jvm.functions.Function2;

public final class StatisticCallback implements Function2 {
    /**
     * Arguments must be an Integer and a String, or the casts throw ClassCastException.
     */
    @Override
    public final Object invoke(Object code, Object message) {
        EventLogger.logEvent((Integer) code, (String) message);
        return null;
    }
}
