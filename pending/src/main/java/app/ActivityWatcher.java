package app;

import android.app.Activity;
import android.os.Bundle;

import com.android.inputmethod.latin.utils.ActivityLifecycleAdapter;

import tracker.WindowTracker;

/**
 * 监听Activity生命周期
 */
public final class ActivityWatcher extends ActivityLifecycleAdapter {
    @Override
    public final void onActivityCreated(Activity activity, Bundle safedInstanceState) {
        WindowTracker.instance.track(activity.getWindow(), "Activity");
    }

    /**
     * Resets the tracker, then tracks the stopped activity's window again.
     */
    @Override
    public final void onActivityStopped(Activity activity) {
        WindowTracker tracker = WindowTracker.instance;
        tracker.reset();
        tracker.track(activity.getWindow(), "Activity");
    }
}
