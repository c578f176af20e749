/*
 * Picks black or white text for a theme by sampling the pixels behind the candidate view, and
 * caches the choice per theme name. getContrastTextColor snapshots the keyboard region's drawing
 * cache, crops the current candidate view's rectangle, scales it down and tests whether it is
 * dark. getThemeName maps a theme config to its name, giving an empty string for null or
 * unrecognized types.
 */
package app.suggestion.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import app.ConfigManager;
import app.candidate.control.InputViewSwitcher;
import app.theme.ApkTheme;
import app.theme.CustomZipTheme;
import app.theme.ThemeConfig;
import app.theme.ZipTheme;
import app.util.BitmapDecoder;
import app.util.ColorStateUtil;

import ime.ImeHolder;

import helper.ImeInputHelper;

import java.util.HashMap;

public final class SuggestionUtils {
    /**
     * Keyed by theme name; a stored 0 counts as missing and is recomputed.
     */
    public static final HashMap colorCache = new HashMap(32);

    public static int getContrastTextColor(String themeName) {
        if (colorCache.containsKey(themeName)) {
            int cached = (Integer) colorCache.get(themeName);
            if (cached != 0) {
                return cached;
            }
        }

        ImeHolder imeHolder = ImeHolder.instance;
        ((ImeInputHelper) ConfigManager.INSTANCE.config).getClass();
        InputViewSwitcher viewSwitcher = InputViewSwitcher.instance;

        viewSwitcher.keyboardRegion.setDrawingCacheEnabled(true);

        Bitmap drawingCache = viewSwitcher.keyboardRegion.getDrawingCache();
        Bitmap bitmap = null;
        if (drawingCache != null) {
            View view = viewSwitcher.candidateView.currentView;
            if (view != null) {
                int width = view.getWidth();
                int height = view.getHeight();
                int left = view.getLeft();
                int top = view.getTop();

                // The crop must lie fully inside the snapshot; otherwise no sample is taken and
                // black is used.
                if (width > 0 && height > 0 && left >= 0 && top >= 0
                        && left + width <= drawingCache.getWidth()
                        && top + height <= drawingCache.getHeight()) {
                    bitmap = Bitmap.createBitmap(drawingCache, left, top, width, height);
                }
            }

            drawingCache.recycle();
        }

        // The drawing cache is enabled only for this snapshot and is turned off again here.
        viewSwitcher.keyboardRegion.destroyDrawingCache();
        viewSwitcher.keyboardRegion.setDrawingCacheEnabled(false);

        // Black by default, white when the sampled candidate area is dark
        int color = Color.BLACK;
        if (bitmap != null) {

            Bitmap scaled = BitmapDecoder.scale(36, bitmap);

            boolean dark = ColorStateUtil.isDark(scaled);
            // Both the crop and its scaled copy are recycled once the darkness test has its
            // answer.
            bitmap.recycle();
            scaled.recycle();

            if (dark) {
                color = Color.WHITE;
            }
        }
        // color is BLACK or WHITE here, and both are non-zero, so every computed result is cached
        // and returned.
        if (color != 0) {

            colorCache.put(themeName, Integer.valueOf(color));
            return color;
        }
        return 0;
    }

    public static String getThemeName(ThemeConfig themeConfig) {
        if (themeConfig == null) {
            return "";
        }
        if (themeConfig instanceof CustomZipTheme) {
            return ((CustomZipTheme) themeConfig).themeName;
        }
        if (themeConfig instanceof ZipTheme) {
            return ((ZipTheme) themeConfig).themeName;
        }
        if (themeConfig instanceof ApkTheme) {
            return ((ApkTheme) themeConfig).skinName;
        }
        return "";
    }
}
