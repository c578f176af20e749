package app;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brirevel.kb.common.statistic.StatisticReporter;

import app.util.FeatureSwitchChecker;

import crash.ExceptionListener;
import crash.ReportedException;

public final class ExceptionReporter implements ExceptionListener {
    public final int sessionId;

    public ExceptionReporter(int sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Example log text: "<switches>|timeout|3". Event 201157 is always logged; the exception goes
     * to Crashlytics only when it is non-null.
     */
    public final void logException(@NonNull String message, @Nullable ReportedException e) {
        StringBuilder sb = new StringBuilder();
        sb.append(FeatureSwitchChecker.describe(App.getInstance()));
        sb.append("|").append(message);
        sb.append("|").append(sessionId);

        StatisticReporter.log(201157, sb.toString());
        if (e != null) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
