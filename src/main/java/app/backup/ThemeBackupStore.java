package app.backup;

import java.io.File;

import app.input.GlobalState;
import app.media.AppDataUtil;
import app.util.FileUtils;

/**
 * Copies of applied gallery themes kept in the app's own files, so the theme still loads when
 * its gallery file is removed (storage cleaned, SD card gone). One directory per kind.
 */
final class ThemeBackupStore {
    private ThemeBackupStore() {
    }

    static File dir(String kind) {
        return new File(GlobalState.appContext.getFilesDir(), "theme_backup" + File.separator + kind);
    }

    static boolean isBackedUp(String kind, String name) {
        return name != null && !name.isEmpty() && new File(dir(kind), name).exists();
    }

    /** Copies the theme's gallery file (a zip, or an unpacked directory) into the backup. */
    static boolean backup(String kind, String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        File source = new File(AppDataUtil.findThemeFilePath(name));
        if (!source.exists()) {
            return false;
        }
        File target = new File(dir(kind), name);
        target.getParentFile().mkdirs();
        return copy(source, target);
    }

    private static boolean copy(File source, File target) {
        if (source.isFile()) {
            return FileUtils.copyFile(source.getPath(), target.getPath());
        }
        File[] children = source.listFiles();
        if (children == null || !(target.isDirectory() || target.mkdirs())) {
            return false;
        }
        boolean copied = true;
        for (File child : children) {
            copied &= copy(child, new File(target, child.getName()));
        }
        return copied;
    }
}
