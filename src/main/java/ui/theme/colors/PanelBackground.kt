package ui.theme.colors

import android.content.Context
import android.graphics.Color

/** Colours of the search suggestion panel, one set for the light and one for the dark system theme. */
interface PanelBackground {
    fun textColor(context: Context): Int
    fun subTextColor(context: Context): Int
    fun iconColor(context: Context): Int
    fun iconBgColor(context: Context): Int
}

class LightPanelBackground : PanelBackground {
    override fun textColor(context: Context): Int = Color.parseColor("#DE000000")
    override fun subTextColor(context: Context): Int = Color.parseColor("#8A000000")
    override fun iconColor(context: Context): Int = Color.parseColor("#8A000000")
    override fun iconBgColor(context: Context): Int = Color.parseColor("#F1F3F4")
}

class DarkPanelBackground : PanelBackground {
    override fun textColor(context: Context): Int = Color.parseColor("#DEFFFFFF")
    override fun subTextColor(context: Context): Int = Color.parseColor("#8AFFFFFF")
    override fun iconColor(context: Context): Int = Color.parseColor("#B3FFFFFF")
    override fun iconBgColor(context: Context): Int = Color.parseColor("#3C4043")
}
