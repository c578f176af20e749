/*
 * Styles a dialog's negative button once, at construction, from the current theme and the system
 * night mode. Later theme changes do not reach a button that already exists. When ThemeManager has
 * no current theme, nothing is set and the XML attributes stay.
 */
package com.brirevel.kb.widget

import android.content.Context
import android.util.AttributeSet
import com.brirevel.kb.R
import com.brirevel.kb.util.NightModeUtils
import app.theme.DefaultTheme
import app.theme.ThemeManager
import kotlin.jvm.JvmOverloads

class DialogCancelButton @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = android.R.attr.textViewStyle) : ScaleTextView(
    context, attrs, 0
) {
    init {
        val currentTheme = ThemeManager.getInstance().currentTheme
        if (currentTheme != null) {
            val buttonBackgroundId = R.drawable.dialog_button_no_bg
            val buttonTextColorId = R.color.general_dialog_content_no_btn_text_color
            val backgroundResId: Int
            val textColorId: Int
            // Only a DefaultTheme whose isBlackTheme is true picks the dark-skin resources; any
            // other theme uses the normal ones.
            if (currentTheme is DefaultTheme) {
                val isDarkThemeOn: Boolean = currentTheme.isBlackTheme
                if (isDarkThemeOn) {
                    backgroundResId = R.drawable.dialog_dark_skin_button_no_bg
                    textColorId = R.color.general_dark_skin_dialog_content_no_btn_text_color
                } else {
                    backgroundResId = buttonBackgroundId
                    textColorId = buttonTextColorId
                }
            } else {
                backgroundResId = buttonBackgroundId
                textColorId = buttonTextColorId
            }
            val isNightMode: Boolean = NightModeUtils.isNightMode(context)
            // Night mode is checked last and overrides the theme choice, so a light theme in night
            // mode still gets the dark-skin background and text colour.
            if (isNightMode) {
                setBackgroundResource(R.drawable.dialog_dark_skin_button_no_bg)
                setTextColor(context.getResources().getColor(R.color.general_dark_skin_dialog_content_no_btn_text_color))
            } else {
                setBackgroundResource(backgroundResId)
                setTextColor(context.getResources().getColor(textColorId))
            }
        }
    }
}
