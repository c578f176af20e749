/*
 * Kotlin zero-argument function that refreshes the shared app configuration when invoked and
 * returns null.
 */
package app.candidate.control;

import kotlin.jvm.functions.Function0;

import config.AppConfig2;

/**
 * 应用布局变化
 */
public final class RefreshCandidatesFunction implements Function0 {

    @Override
    public final Object invoke() {
        AppConfig2.refresh();
        return null;
    }
}
