package app.backup;

import android.text.TextUtils;

import app.input.GlobalState;
import app.prefs.process.PrefUtils;

/**
 * The one-time backup check: a gallery theme applied before backups were kept gets its backup now;
 * then the check is marked done (in memory and in "key_has_check_backup").
 */
public final class BackupCheckTask implements Runnable {
    public final String themeName;

    public BackupCheckTask(String themeName) {
        this.themeName = themeName;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(themeName) && !ZipThemeBackup.isBackedUp(themeName)
                && !CustomThemeBackup.isBackedUp(themeName) && !ZipThemeBackup.backup(themeName)) {
            return;
        }
        BackupChecker.hasCheckedBackup = true;
        PrefUtils.putBoolean(GlobalState.appContext, "key_has_check_backup", true);
    }
}
