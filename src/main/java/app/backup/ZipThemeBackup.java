package app.backup;

/** The backup of applied gallery zip themes. */
public final class ZipThemeBackup {
    private ZipThemeBackup() {
    }

    public static boolean isBackedUp(String name) {
        return ThemeBackupStore.isBackedUp("zip", name);
    }

    public static boolean backup(String name) {
        return ThemeBackupStore.backup("zip", name);
    }

    /** The directory holding the backed-up themes. */
    public static String getBackupDir() {
        return ThemeBackupStore.dir("zip").getPath();
    }
}
