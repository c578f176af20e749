/*
 * Checks, on an executor thread, whether four extra files exist in a theme's directory and, if any
 * is missing, attaches a load listener whose callbacks only log events. It is submitted from
 * KeyboardRegion.onThemeChanged for CustomZipTheme skins and changes nothing else.
 */
package com.brirevel.kb.inputview;

import app.theme.CustomZipTheme;
import theme.ThemeLoadListener;

import com.brirevel.kb.common.statistic.EventLogger;

import app.util.FileUtils;

public final class SkinAssetChecker implements Runnable {
    public final CustomZipTheme skinSource;

    public SkinAssetChecker(CustomZipTheme skinSource) {
        this.skinSource = skinSource;
    }

    @Override
    public final void run() {
        CustomZipTheme skin = skinSource;
        String themeName = skin.themeName;
        String themePath = skin.themePath;
        // Names follow skin_<themeName>_<suffix>; for a theme named "ocean" the box file is
        // themePath/skin_ocean_box.
        String boxZip = "skin_" + themeName + "_" + "box";
        String iconZip = "skin_" + themeName + "_" + "icon";
        String shareIcon = "skin_" + themeName + "_" + "share";
        String boxZipPath = themePath + "/" + boxZip;
        String iconZipPath = themePath + "/" + iconZip;
        String shareIconPath = themePath + "/" + shareIcon;
        String bannerPath = themePath + "/apk_banner_preview";
        // A single missing file is enough to attach the listener.
        if (!FileUtils.exists(boxZipPath) || !FileUtils.exists(iconZipPath)
                || !FileUtils.exists(shareIconPath) || !FileUtils.exists(bannerPath)) {
            skin.setLoadListener(new ThemeLoadListener() {
                @Override
                public final void onLoaded(CustomZipTheme skin) {
                    EventLogger.logEvent(100966, null);
                }

                @Override
                public final void onLoadFailed() {
                    EventLogger.logEvent(100964, null);
                    EventLogger.logEvent(100965, null);
                }
            });
        }
    }
}
