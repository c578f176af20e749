package app.theme;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import app.backup.ZipThemeBackup;
import app.media.AppDataUtil;
import app.util.FileUtils;
import report.ErrorReporter;

/**
 * A theme downloaded from the gallery as a zip (or already unpacked there). The zip
 * zipPath/themeName is unpacked into themePath, which is then read as a BaseTheme.
 */
public class ZipTheme extends BaseTheme {
    public final String themeName;
    /** The gallery directory holding the theme's zip or unpacked directory. */
    public final String zipPath;
    /** The unpacked theme's root directory. */
    public String themePath;

    public ZipTheme(Context context, String themeName) {
        this(context, themeName, galleryDir(themeName, ZipThemeBackup.getBackupDir()));
    }

    /** Where the theme's zip is: the gallery, or the backup when the gallery lost it. */
    protected static String galleryDir(String themeName, String backupDir) {
        File file = new File(AppDataUtil.findThemeFilePath(themeName));
        return !file.exists() && new File(backupDir, themeName).exists() ? backupDir : file.getParent();
    }

    protected ZipTheme(Context context, String themeName, String zipPath) {
        super(context, unpackedPath(context, themeName, zipPath));
        this.themeName = themeName;
        this.zipPath = zipPath;
        this.themePath = basePath;
        this.skinName = themeName;
    }

    /** A gallery directory of that name is read in place; a zip is unpacked under files/skins. */
    private static String unpackedPath(Context context, String themeName, String zipPath) {
        File source = new File(zipPath, themeName);
        if (source.isDirectory()) {
            return source.getPath();
        }
        return new File(new File(context.getFilesDir(), "skins"), themeName).getPath();
    }

    /**
     * Unpacks the theme's zip; an empty source means zipPath/themeName, an empty target the
     * theme's own directory.
     */
    public boolean extractSkin(String source, String target) {
        String zipFile = source == null || source.isEmpty() ? new File(zipPath, themeName).getPath() : source;
        String toDir = target == null || target.isEmpty() ? themePath : target;
        if (!new File(zipFile).isFile()) {
            return false;
        }
        try {
            FileUtils.unzip(zipFile, toDir);
            return true;
        } catch (IOException e) {
            ErrorReporter.report("com/brirevel/kb/theme/ZipTheme", "extractSkin", e);
            return false;
        }
    }

    @Override
    public void initConfigurationFromContext() {
        if (!new File(themePath).isDirectory()) {
            extractSkin("", "");
        }
        super.initConfigurationFromContext();
    }

    /** Like the APK skins, ready only when its configuration can be read; else ThemeManager applies the default theme. */
    @Override
    public boolean isReady() {
        if (!new File(themePath).isDirectory()) {
            extractSkin("", "");
        }
        return new File(xmlPath, "config.xml").isFile();
    }

    @Override
    public String getThemeName() {
        return themeName;
    }
}
