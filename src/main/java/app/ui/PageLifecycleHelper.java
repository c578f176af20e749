package app.ui;

import android.app.Activity;

import app.prefs.process.CountPrefs;

/**
 * Counts how often each screen page was created (guide pages call onPageCreate from onCreate).
 */
public final class PageLifecycleHelper {
    private final Activity activity;

    public PageLifecycleHelper(Activity activity) {
        this.activity = activity;
    }

    public String countKey() {
        return "key_page_create_count_" + activity.getClass().getSimpleName();
    }

    public void onPageCreate() {
        String key = countKey();
        CountPrefs.putInt(activity.getApplicationContext(), CountPrefs.getInt(activity.getApplicationContext(), 0, key) + 1, key);
    }
}
