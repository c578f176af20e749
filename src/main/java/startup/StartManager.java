package startup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import report.ErrorReporter;

/** Starts activities from the keyboard (a non-activity context), then runs what should follow the start. */
public final class StartManager {

    private StartManager() {
    }

    /** Starts intent from context; afterStart (may be null) runs once the activity was started. */
    public static void startActivity(Context context, Intent intent, Runnable afterStart) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (afterStart != null) {
            afterStart.run();
        }
    }

    /** As startActivity; a start that fails (no such activity, not allowed) is reported instead of thrown. */
    public static boolean startActivitySafely(Context context, Intent intent, Runnable afterStart) {
        try {
            startActivity(context, intent, afterStart);
            return true;
        } catch (RuntimeException e) {
            ErrorReporter.report("startup/StartManager", "startActivitySafely", e);
            return false;
        }
    }
}
