/*
 * Builds a new StatisticEvent with a fixed code each time it is called.
 */
package com.brirevel.kb.common.statistic;

import org.jetbrains.annotations.NotNull;

public final class StatisticConfigFactory {
    @NotNull
    public static StatisticEvent createStatConfig() {
        return new StatisticEvent(290007);
    }
}
