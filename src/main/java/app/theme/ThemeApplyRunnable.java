/*
 * Posted through CandidateViewUtils.runOnUiThread as the last stage of a theme switch, after
 * ThemeSwitchRunnable has loaded the new theme on its worker thread. It compares the old and new
 * themes' MIUI and piano status before making the new theme the manager's currentTheme. It then
 * notifies listeners, caches the theme type, and either restarts or reloads the keyboard view.
 * Afterwards it marks the theme id as applied, cancels the tracker's pending message 1 posted by
 * switchTheme, starts a background backup of the theme file and recolors the navigation bar.
 */
package app.theme;

import bolts.Task;
import android.content.Context;
import android.os.Handler;

import com.brirevel.kb.LatinIME;
import com.brirevel.kb.inputview.KeyboardRegion;

import app.candidate.control.InputViewSwitcher;
import app.input.GlobalState;
import app.prefs.process.PrefUtils;

public final class ThemeApplyRunnable implements Runnable {

    public final ThemeSwitchRunnable switchRunnable;
    public final String previousThemeId;
    public final String themeId;
    public final int switchSource;

    public ThemeApplyRunnable(ThemeSwitchRunnable switchRunnable, String previousThemeId, String themeId, int switchSource) {
        this.switchRunnable = switchRunnable;
        this.previousThemeId = previousThemeId;
        this.themeId = themeId;
        this.switchSource = switchSource;
    }

    @Override
    public void run() {
        // This must be read before currentTheme is replaced and before the new flag is stored
        // below. With no current theme, isMiuiTheme falls back to that stored flag, so it still
        // describes the previous theme.
        boolean wasMiuiTheme = ThemeManager.isMiuiTheme(this.switchRunnable.manager.currentTheme);
        ThemeManager manager = this.switchRunnable.manager;
        boolean isMiuiTheme = ThemeManager.isMiuiTheme(this.switchRunnable.theme);
        PrefUtils.putBoolean(GlobalState.appContext, "key_cur_is_miui_theme", isMiuiTheme);
        if (null != this.switchRunnable.manager.currentTheme) {
            this.switchRunnable.manager.currentTheme.release();
            this.switchRunnable.manager.currentTheme = null;
        }

        this.switchRunnable.manager.currentTheme = this.switchRunnable.theme;
        boolean wasPianoTheme = ThemeManager.isPianoTheme(this.previousThemeId);
        boolean isPianoTheme = ThemeManager.isPianoTheme(themeId);
        // Entering or leaving a piano or MIUI theme changes the key layouts, so the input view is
        // built anew below.
        if (wasPianoTheme || isPianoTheme || isMiuiTheme || wasMiuiTheme) {
            switchRunnable.layoutChanged = true;
        }

        // Listeners receive currentTheme and getThemeType reads it, so both run only after the
        // swap above.
        manager.notifyThemeChanged();
        ManagerTracker.recordProcess(5);
        manager.cachedThemeType = manager.getThemeType();
        InputViewSwitcher switcher = InputViewSwitcher.instance;
        // Nothing is rebuilt while no input view exists. layoutChanged is set here or by
        // ThemeSwitchRunnable when the saved theme types differ, and it picks a full restart over
        // a plain reload.
        if (switcher.inputView != null) {
            LatinIME ime = switcher.ime;
            if (ime != null && switchRunnable.layoutChanged) {
                ime.restartInputView();
            } else if (ime != null) {
                ime.reloadKeyboard();
            }
        }
        ManagerTracker.recordProcess(6);
        String appliedThemeId = this.themeId;
        int source = this.switchSource;
        Context context = GlobalState.appContext;
        // The first apply of an id stores its key_theme_applied_ flag, so later applies of the
        // same id take the other branch.
        if (!PrefUtils.getBoolean(context, "key_theme_applied_" + themeId, false)) {
            source = KeyboardRegion.ZERO_VALUE;
            PrefUtils.putBoolean(context, "key_theme_applied_" + appliedThemeId, true);
        } else {
            switch (source) {
                case 2:
                    source = KeyboardRegion.ZERO_VALUE;
                    break;
                case 4:
                    source = KeyboardRegion.ZERO_VALUE;
                    break;
            }
        }

        ManagerTracker tracker = ManagerTracker.getInstance();
        // Cancels the message 1 that switchTheme posted with a 4000 ms delay, so that message
        // fires only if this stage has not run by then.
        if (GlobalState.isEnabled()) {
            Handler handler = tracker.handler;
            if (handler != null) {
                handler.removeMessages(1);
            }
        }
        Task.callInBackground(new ThemeBackupCallable(this));
        // Runs after currentTheme is set, because computeNavBarColors reads colors from
        // currentTheme as well as from the given theme.
        this.switchRunnable.manager.computeNavBarColors(this.switchRunnable.theme);
    }
}
