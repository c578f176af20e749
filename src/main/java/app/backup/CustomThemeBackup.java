package app.backup;

/** The backup of applied custom skins (the user's DIY themes). */
public final class CustomThemeBackup {
    private CustomThemeBackup() {
    }

    public static boolean isBackedUp(String name) {
        return ThemeBackupStore.isBackedUp("custom", name);
    }

    public static boolean backup(String name) {
        return ThemeBackupStore.backup("custom", name);
    }

    /** The directory holding the backed-up themes. */
    public static String getBackupDir() {
        return ThemeBackupStore.dir("custom").getPath();
    }
}
