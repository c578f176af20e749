package app.backup;

/**
 * Whether the one-time check that the applied gallery theme has its backup has run ("key_has_check_backup");
 * null until read from the prefs.
 */
public final class BackupChecker {
    public static volatile Boolean hasCheckedBackup = null;

    private BackupChecker() {
    }
}
