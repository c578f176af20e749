/*
 * Fills a toolbar slot with no title, icon or action: the -1 resources match the sentinel that
 * ToolbarMenuItem.getIconDrawable treats as no icon, and both drawable getters return null.
 */
package app.candidate.menu

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import app.dorritec.KeyboardActionListener
import app.theme.ThemeConfig

class EmptyMenuItem : ToolbarMenuItem(
    -1,
    -1,
    -1,
    "empty",
) {
    init {
        // Kept out of the overflow menu.
        visibleOnMenu = false
    }

    override fun onToolbarAction(v: View, action: KeyboardActionListener, isFromHwKeyboard: Boolean) {
    }

    public override fun getIconDrawable(context: Context): Drawable? {
        return null
    }

    override fun getThemedDrawable(themeConfig: ThemeConfig?, context: Context, colorKey: String?): Drawable? {
        return null
    }
}
