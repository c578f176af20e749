package themeutil

import app.App
import app.theme.ApkTheme
import app.theme.ThemeConfig

/**
 * Themes left out of theme voice updates: no theme, or an APK theme built into this app (only
 * separately installed theme packages get updated).
 */
object ThemeUtils {
    @JvmStatic
    fun isExcluded(theme: ThemeConfig?): Boolean {
        if (theme == null) return true
        return theme is ApkTheme && theme.packageName == App.getInstance().packageName
    }
}
