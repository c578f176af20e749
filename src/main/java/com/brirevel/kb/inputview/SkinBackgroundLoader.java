/*
 * Makes sure a ZipTheme's background images are available and pushes the keyboard background into
 * a KeyboardRegion. It runs on TaskExecutor, counts directory entries starting with four 1080
 * prefixes, and stops if exactly four match; otherwise it extracts the skin when its folder is
 * missing, then posts the view update through CandidateViewUtils.post instead of touching the view
 * on the executor thread.
 */
package com.brirevel.kb.inputview;

import com.brirevel.kb.util.CandidateViewUtils;

import app.theme.ZipTheme;

import java.io.File;
import java.util.concurrent.Callable;

public final class SkinBackgroundLoader implements Callable<Object> {
    public final KeyboardRegion region;
    public final ZipTheme skin;

    public SkinBackgroundLoader(KeyboardRegion region, ZipTheme skin) {
        this.region = region;
        this.skin = skin;
    }

    @Override
    public final Object call() {
        File workingFile = new File(skin.themePath);
        // File.list returns null when the path is not a directory or cannot be read; the file
        // check is then skipped and loading continues.
        String[] files = workingFile.list();
        if (files != null) {
            final String MIN_RES_PORT = "skin_keyboard_background_port_1080";
            final String BASE_RES_PORT = "skin_keyboard_background_land_1080";
            final String MIN_RES_LAND = "skin_candidate_background_port_1080";
            final String BASE_RES_LAND = "skin_candidate_background_land_1080";

            int count = 0;
            for (String file : files) {
                if (file.startsWith(MIN_RES_PORT)
                        || file.startsWith(BASE_RES_PORT)
                        || file.startsWith(MIN_RES_LAND)
                        || file.startsWith(BASE_RES_LAND)) {
                    count++;
                }
            }
            // Entries are counted, not distinct prefixes, so two files sharing one prefix also add
            // two toward the total of four.
            if (count == 4) {
                return null;
            }
        }

        ZipTheme zipTheme = skin;
        // Extraction happens only when zipPath/themeName does not already exist.
        if (!new File(zipTheme.zipPath, zipTheme.themeName).exists()) {
            zipTheme.extractSkin("", "");
        }

        CandidateViewUtils.post(new Runnable() {
            @Override
            public final void run() {
                region.background = skin.getDrawable("keyboard", "background");
                // A missing drawable still clears the region's background, while the drawing flag
                // and size are left untouched.
                if (region.background != null) {
                    region.backgroundWidth = region.background.getIntrinsicWidth();
                    region.backgroundHeight = region.background.getIntrinsicHeight();
                    region.setWillNotDraw(false);
                    region.invalidate();
                    region.requestLayout();
                }
            }
        });
        return null;
    }
}
