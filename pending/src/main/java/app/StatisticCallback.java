package app;

import kotlin.jvm.functions.Function2;

public final class StatisticCallback implements Function2 {
    /**
     * Arguments must be an Integer and a String, or the casts throw ClassCastException.
     */
    @Override
    public final Object invoke(Object code, Object message) {
        App.logStatistic((Integer) code, (String) message);
        return null;
    }
}
