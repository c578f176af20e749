/*
 * Runs in the background after a theme is applied. It backs up the manager's current theme file
 * when that theme is a zip or custom zip theme not yet backed up, then starts a backup check
 * unless one is recorded as done. BackupChecker.hasCheckedBackup is a tri-state Boolean, where
 * null means the key_has_check_backup preference has not been read yet.
 */
package app.theme;

import java.util.concurrent.Callable;

import app.backup.BackupCheckTask;
import app.backup.BackupChecker;
import app.backup.CustomThemeBackup;
import app.backup.ZipThemeBackup;
import app.input.GlobalState;
import app.prefs.process.PrefUtils;
import app.util.TaskExecutor;

public final class ThemeBackupCallable implements Callable<Object> {

    public final ThemeApplyRunnable applyRunnable;

    public ThemeBackupCallable(ThemeApplyRunnable applyRunnable) {
        this.applyRunnable = applyRunnable;
    }

    @Override
    public Object call() {
        ThemeConfig theme = applyRunnable.switchRunnable.manager.currentTheme;
        if (theme != null) {
            String name;
            // Custom zip themes are tested first and use their own backup store; other theme kinds
            // are not backed up.
            if (theme instanceof CustomZipTheme) {
                name = ((CustomZipTheme) theme).themeName;
                if (!CustomThemeBackup.isBackedUp(name)) {
                    CustomThemeBackup.backup(name);
                }
            } else if (theme instanceof ZipTheme) {
                name = ((ZipTheme) theme).themeName;
                if (!ZipThemeBackup.isBackedUp(name)) {
                    ZipThemeBackup.backup(name);
                }
            }
        }

        ThemeConfig currentTheme = applyRunnable.switchRunnable.manager.currentTheme;
        if (BackupChecker.hasCheckedBackup == null) {
            BackupChecker.hasCheckedBackup = PrefUtils.getBoolean(GlobalState.appContext, "key_has_check_backup", false);
        }
        if (!BackupChecker.hasCheckedBackup) {
            String path = "";
            if (currentTheme instanceof CustomZipTheme) {
                path = ((CustomZipTheme) currentTheme).themeName;
            } else if (currentTheme instanceof ZipTheme) {
                path = ((ZipTheme) currentTheme).themeName;
            }

            // Other theme kinds pass the initial empty path to the check task.
            TaskExecutor.execute(new BackupCheckTask(path));
        }

        return null;
    }
}
