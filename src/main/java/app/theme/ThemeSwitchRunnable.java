/*
 * Runs on a new worker thread started by ThemeManager.switchTheme and does the slow part of a
 * theme switch. It loads the theme, logs how long the thread waited and how long loading took, and
 * decides whether keyboard layouts must be rebuilt. It then gathers the previous and current theme
 * ids and the change source and posts a ThemeApplyRunnable, which reads layoutChanged and installs
 * the theme.
 */
package app.theme;

import app.feedback.FeedbackSoundManager;
import app.input.GlobalState;
import keys.PrefKeys;
import app.prefs.process.DasPrefs;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.util.CandidateViewUtils;

public final class ThemeSwitchRunnable implements Runnable {

    public final long startTime;
    public final ThemeConfig theme;

    public final ThemeManager manager;
    /** Set when the new theme needs other key layouts: the input view is then built anew, not only reloaded. */
    public boolean layoutChanged;

    public ThemeSwitchRunnable(ThemeManager manager, long startTime, ThemeConfig theme) {
        this.manager = manager;
        this.startTime = startTime;
        this.theme = theme;
    }

    @Override
    public void run() {
        long elapsed = System.currentTimeMillis() - this.startTime;
        // Waiting time is logged in 20 ms buckets, e.g. 130 ms becomes 6; load time below uses 50
        // ms buckets.
        EventLogger.logEvent(200613, String.valueOf(elapsed / 20L));
        ThemeConfig pendingTheme = this.theme;
        // A null or already released theme ends the switch here, so no apply step is posted.
        if (pendingTheme != null && !pendingTheme.isReleased()) {
            long loadStart = System.currentTimeMillis();
            ManagerTracker.recordProcess(3);
            this.theme.load();
            // The layout counts as changed unless both themes exist and their saved theme types
            // match; e.g. types 3 and 3 leave it unchanged here.
            boolean typeChanged = true;
            ThemeConfig oldTheme;
            ThemeConfig newTheme = this.theme;
            oldTheme = this.manager.currentTheme;
            if (null != newTheme) {
                if (null != oldTheme) {
                    String newId = newTheme.getId();
                    String oldId = oldTheme.getId();
                    if (ThemeManager.getSavedThemeType(newId) == ThemeManager.getSavedThemeType(oldId)) {
                        typeChanged = false;
                    }
                }
            }

            if (typeChanged) {
                layoutChanged = true;
            }

            EventLogger.logEvent(200614, String.valueOf((System.currentTimeMillis() - loadStart) / 50L));
            String preThemeId = this.manager.getPreThemeId();
            String themeId = ThemeManager.getInstance().getThemeId();
            int source = DasPrefs.getInt(0, GlobalState.appContext, PrefKeys.PREF_FILE, "key_change_theme_source");
            FeedbackSoundManager.getInstance().updateSettings(this.theme);
            CandidateViewUtils.runOnUiThread(new ThemeApplyRunnable(this, preThemeId, themeId, source));
        }
    }
}
