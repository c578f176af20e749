package ui.theme

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.theme.CustomZipTheme
import app.theme.ThemeConfig
import app.theme.ThemeListener
import com.brirevel.kb.util.LayoutUtils

/**
 * Recolors a bar's background shape, icon text and divider when the theme changes. A
 * CustomZipTheme is handled by its keyboard key color: -1 gives a dark background with light text,
 * and any other value gives a light background with dark text. Other themes supply all three
 * colors from their convenient section. setMarginsEnd adjusts the container's FrameLayout margins.
 */
class ThemeColorizer : ThemeListener {
    @JvmField
    var container: View? = null
    @JvmField
    var background: View? = null
    @JvmField
    var iconText: TextView? = null
    @JvmField
    var divider: View? = null

    fun applyTheme(theme: ThemeConfig?) {
        if (theme != null) {
            // The background drawable must be a GradientDrawable or absent, otherwise the cast
            // throws; setColor then changes that drawable in place.
            val bg = background?.background as GradientDrawable?
            if (theme is CustomZipTheme) {
                val keyColor = theme.getColor("keyboard", "key_color")
                divider?.setBackgroundColor(theme.getColor("convenient", "divider_color"))
                // As an ARGB int, -1 is opaque white (0xFFFFFFFF).
                if (keyColor == -1) {
                    bg?.setColor(Color.parseColor("#303030"))
                    iconText?.setTextColor(Color.parseColor("#B5B5B5"))
                } else {
                    bg?.setColor(Color.parseColor("#E8E8E8"))
                    iconText?.setTextColor(Color.parseColor("#68686A"))
                }
            } else {
                bg?.setColor(theme.getColor("convenient", "background"))
                iconText?.setTextColor(theme.getColor("convenient", "setting_icon_text_color"))
                divider?.setBackgroundColor(theme.getColor("convenient", "divider_color"))
            }
        }
    }

    override fun onThemeChanged(theme: ThemeConfig?) {
        applyTheme(theme)
    }

    fun setMarginsEnd(marginStart: Int, marginEnd: Int) {
        container?.let { container ->
            val layoutParams =
                container.layoutParams as FrameLayout.LayoutParams
            LayoutUtils.setMargins(layoutParams, marginStart, 0, 0, marginEnd)
            // The params are assigned back so the view picks up the changed margins.
            container.layoutParams = layoutParams
        }
    }
}
