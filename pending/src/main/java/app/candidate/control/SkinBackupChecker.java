/*
 * Checks whether a zip theme's directory holds its expected background and animation files. When
 * the directory cannot be listed, or the count of matching names is not seven, it looks for a
 * backup of the animation assets. If there is none, it posts a switch to the default theme on the
 * main thread and logs an event. call() always returns null.
 */
package app.candidate.control;

import android.text.TextUtils;

import app.skin.ThemeSkinItem;
import app.theme.DefaultTheme;
import app.theme.ZipTheme;

import backup.SkinBackupHelper;

import builder.PathJoiner;

import com.brirevel.kb.common.statistic.EventLogger;

import java.io.File;
import java.util.concurrent.Callable;

import mainthread.MainHandler;

import text.StringUtils;

public final class SkinBackupChecker implements Callable<Object> {

    public final InputViewSwitcher owner;
    public final ZipTheme state;

    public SkinBackupChecker(InputViewSwitcher owner, ZipTheme state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public final Object call() {
        ZipTheme skinItem = state;
        String skinName = skinItem.skinName;

        // The share-gift name is the share name plus "_banner", so files with that longer prefix
        // are left out of the share match below.
        String boxFileName = PathJoiner.appendAll(new StringBuilder("skin_"), skinItem.animationBackground, "_box");
        String iconFileName = PathJoiner.appendAll(new StringBuilder("skin_"), skinItem.animationBackground, "_icon");
        String shareFileName = PathJoiner.appendAll(new StringBuilder("skin_"), skinItem.animationBackground, "_share");
        String shareGiftFileName = StringUtils.concat(shareFileName, "_banner");
        // list() returns null when skinName is not a readable directory, which skips the count and
        // goes straight to the backup check.
        String[] files = new File(skinName).list();
        if (files != null) {
            int validCount = 0;
            for (String name : files) {
                if (name.startsWith("skin_candidate_background_land_1080")
                        || name.startsWith("skin_candidate_background_port_1080")
                        || name.startsWith("skin_keyboard_background_land_1080")
                        || name.startsWith("skin_keyboard_background_port_1080")
                        || name.startsWith(boxFileName)
                        || name.startsWith(iconFileName)) {
                    validCount++;
                } else if (name.startsWith(shareFileName) && !name.startsWith(shareGiftFileName)) {
                    validCount++;
                }
            }

            // Seven is reached with one file per prefix: four 1080 backgrounds plus box, icon and
            // share. Matching names are counted, not distinct kinds, so repeats of one prefix also
            // add up.
            if (validCount == 7) {
                return null;
            }
        }

        TextUtils.isEmpty("bg don't exist");
        boolean backuped = SkinBackupHelper.hasBackup(skinItem.themeDir, skinItem.animationBackground);
        if (!backuped) {
            // The theme is applied in a posted task on the main thread, not inside call().
            MainHandler.get().post(new Runnable() {
                @Override
                public final void run() {
                    ThemeSkinItem skinItem = new ThemeSkinItem(0, 0, 0, DefaultTheme.resolveThemeName(), "");
                    skinItem.apply(0, SkinBackupChecker.this.owner.ime);
                    EventLogger.logEvent(200397, "backup don't exist");
                }
            });
        }
        return null;
    }
}
