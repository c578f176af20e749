/*
 * Base for skins, with two static helpers: applyCurrentTheme saves the active theme id as the
 * previous one before a switch, and getGridSpan returns 4, or 2 when DefaultShareStatus is
 * enabled.
 */
package app.skin;

import android.text.TextUtils;

import share.DefaultShareStatus;
import app.input.GlobalState;
import app.prefs.process.PrefUtils;
import app.theme.ThemeManager;

public abstract class BaseSkin extends ApkSkinInfo {
    public BaseSkin(String apkPath) {
        super(apkPath);
    }

    public static void applyCurrentTheme(int source) {
        String themeId = ThemeManager.getInstance().getThemeId();
        // An empty id is skipped, so a previous id saved earlier is kept.
        if (!TextUtils.isEmpty(themeId)) {
            ThemeManager.getInstance().preThemeIdCache = themeId;
            PrefUtils.saveString(GlobalState.appContext, "key_pre_theme_id", themeId);
        }

        // Recorded only for source 0.
        if (ThemeManager.getInstance().switchSkinByMyself && source == 0) {
            PrefUtils.saveBoolean(GlobalState.appContext, "key_switch_skin_by_myself", true);
        }
    }

    public static int getGridSpan() {
        int spanCount = 4;
        if (DefaultShareStatus.isEnabled()) {
            spanCount = 2;
        }

        return spanCount;
    }
}
